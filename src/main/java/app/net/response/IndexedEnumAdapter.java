/*
 * Gson adapter storing HeatingMode as its integer value field: writing emits mode.value, and
 * reading passes the number to HeatingMode.get.
 */
package app.net.response;

import app.control.HeatingMode;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class IndexedEnumAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        int value = json.getAsInt();
        // The field receives whatever HeatingMode.get returns for this number; the adapter adds no
        // check of its own.
        return HeatingMode.get(value);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        HeatingMode mode = (HeatingMode) src;
        return new JsonPrimitive(mode.value);
    }

}
