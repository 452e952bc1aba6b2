/*
 * Gson adapter that stores a ThermostatSettings.SwitchingCycle as its integer value and restores
 * it through SwitchingCycle.get.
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

public class StatusGsonAdapter implements JsonDeserializer<ThermostatSettings.SwitchingCycle>, JsonSerializer<ThermostatSettings.SwitchingCycle> {
    @Override
    public ThermostatSettings.SwitchingCycle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Reading expects a numeric JSON element; getAsInt throws on an object, array or
        // non-numeric string.
        return ThermostatSettings.SwitchingCycle.get(json.getAsInt());
    }

    @Override
    public JsonElement serialize(ThermostatSettings.SwitchingCycle src, Type typeOfSrc, JsonSerializationContext context) {
        // Writing uses the enum's value field, so a round trip holds only if get maps that value
        // back.
        return new JsonPrimitive(src.value);
    }
};
