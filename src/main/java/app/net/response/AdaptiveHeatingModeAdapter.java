/*
 * Gson adapter that stores ThermostatSettings.AdaptiveHeatingMode as a plain JSON integer taken
 * from its value field.
 */
package app.net.response;

import app.db.entity.ThermostatSettings;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AdaptiveHeatingModeAdapter implements JsonDeserializer, JsonSerializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        int value = json.getAsInt();
        // The result is whatever AdaptiveHeatingMode.get returns for this number; the adapter adds
        // no range check of its own.
        return ThermostatSettings.AdaptiveHeatingMode.get(value);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        ThermostatSettings.AdaptiveHeatingMode mode = (ThermostatSettings.AdaptiveHeatingMode) src;
        // A mode survives a write and read only while get(mode.value) returns that same mode.
        return new JsonPrimitive(mode.value);
    }

}
