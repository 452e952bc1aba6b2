/*
 * Converts Condition.ConditionType to and from a bare JSON number: deserialize reads an int and
 * looks it up with fromInt, and serialize writes getValue().
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.Condition;

public class ConditionEnumAdapter implements JsonDeserializer<Condition.ConditionType>, JsonSerializer<Condition.ConditionType> {
    @Override
    public Condition.ConditionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // An element that cannot be read as an int makes getAsInt throw before fromInt is reached.
        return Condition.ConditionType.fromInt(json.getAsInt());
    }

    @Override
    public JsonElement serialize(Condition.ConditionType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
