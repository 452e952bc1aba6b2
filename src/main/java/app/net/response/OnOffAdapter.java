/*
 * Gson adapter for PowerState2 that treats On as the only distinct state. On's code maps to On,
 * and everything else maps to Off, in both directions.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.control.PowerState2;

public class OnOffAdapter implements JsonDeserializer, JsonSerializer {

	public Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
		final int value = element.getAsInt();
		// Any unrecognized number, including a malformed code, reads as Off.
		return value == PowerState2.On.getValue() ? PowerState2.On : PowerState2.Off;
	}

	public JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
		final PowerState2 state = (PowerState2) object;
		// A null state serializes as Off's code, because the code checks only for identity with
		// On.
		final int value = state == PowerState2.On ? PowerState2.On.getValue() : PowerState2.Off.getValue();
		return new JsonPrimitive(value);
	}

}
