/*
 * Gson adapter that writes a ThermostatSettings.SensorMode as its integer value and reads it back
 * through SensorMode.get.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.ThermostatSettings;

public class SceneTypeGsonAdapter implements JsonDeserializer<ThermostatSettings.SensorMode>, JsonSerializer<ThermostatSettings.SensorMode> {
    @Override
    public ThermostatSettings.SensorMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsInt throws for an element that is not a number, such as an object or a non-numeric
        // string.
        return ThermostatSettings.SensorMode.get(json.getAsInt());
    }

    @Override
    public JsonElement serialize(ThermostatSettings.SensorMode src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.value);
    }
}
