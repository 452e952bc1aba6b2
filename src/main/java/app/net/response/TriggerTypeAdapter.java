/*
 * Gson adapter for Trigger.TriggerType that writes getValue() as a JSON number and reads a number
 * back through TriggerType.fromInt.
 */
package app.net.response;

import app.db.entity.Trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TriggerTypeAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        int value = json.getAsInt();
        return Trigger.TriggerType.fromInt(value);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        Trigger.TriggerType o = (Trigger.TriggerType) src;
        // A type survives a write and read only while fromInt(getValue()) returns that same type.
        return new JsonPrimitive(o.getValue());
    }
}
