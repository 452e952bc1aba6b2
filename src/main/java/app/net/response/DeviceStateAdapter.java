/*
 * Gson adapter mapping SensorSettings.PirMode to a bare JSON integer and back. Reading passes the
 * number to PirMode.fromInt, and writing emits src.getValue(), so both directions share the same
 * code.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.SensorSettings;

public class DeviceStateAdapter implements JsonDeserializer<SensorSettings.PirMode>, JsonSerializer<SensorSettings.PirMode> {
    @Override
    public SensorSettings.PirMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A value that cannot be read as an int makes getAsInt throw, and that exception leaves
        // this method.
        return SensorSettings.PirMode.fromInt(json.getAsInt());
    }

    @Override
    public JsonElement serialize(SensorSettings.PirMode src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
