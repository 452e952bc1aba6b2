/*
 * Gson adapter mapping Device.DeviceType to a bare JSON integer and back. Reading passes the
 * number to DeviceType.fromInt, and writing emits src.getValue(), so both directions share one
 * numeric code.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.Device;

public class ConditionTypeAdapter implements JsonDeserializer<Device.DeviceType>, JsonSerializer<Device.DeviceType> {
    @Override
    public Device.DeviceType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Input that cannot be read as an int makes getAsInt throw, and that exception is not
        // caught here.
        return Device.DeviceType.fromInt(json.getAsInt());
    }

    @Override
    public JsonElement serialize(Device.DeviceType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
