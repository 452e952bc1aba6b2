/*
 * Gson adapter turning JSON integer flags into Boolean values and back.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

// Booleans are read and written as the integers 0 and 1.
public class BooleanAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        int value = json.getAsInt();
        // Any nonzero number counts as true, so 2 or -1 read as true; only 0 reads as false.
        return value != 0;
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Boolean b = (Boolean) src;
        // Writing is stricter than reading: true always becomes 1, so a flag read from 2 is
        // written back as 1.
        return b ? new JsonPrimitive(1) : new JsonPrimitive(0);
    }

}
