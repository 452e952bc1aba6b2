/*
 * Gson adapter for SectorSchedule.TimeMode that writes getValue() as a JSON number and reads a
 * number back through TimeMode.get.
 */
package app.net.response;

import app.db.entity.SectorSchedule;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class TimeModeAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        int value = json.getAsInt();
        return SectorSchedule.TimeMode.get(value);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        SectorSchedule.TimeMode mode = (SectorSchedule.TimeMode) src;
        // Reading and writing agree only while TimeMode.get(mode.getValue()) returns mode, so both
        // sides must keep the same integer mapping.
        return new JsonPrimitive(mode.getValue());
    }

}
