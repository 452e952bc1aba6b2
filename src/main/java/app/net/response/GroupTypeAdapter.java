/*
 * Gson adapter that stores RangeMode as a JSON integer. It reads values back through
 * RangeMode.fromInt and writes them with getValue.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.control.RangeMode;

public class GroupTypeAdapter implements JsonDeserializer, JsonSerializer {

	public Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
		// Non-numeric JSON makes getAsInt throw, so malformed input fails the whole parse.
		final int value = element.getAsInt();
		return RangeMode.fromInt(value);
	}

	public JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
		// A value of any other class fails this cast with ClassCastException.
		final RangeMode mode = (RangeMode) object;
		return new JsonPrimitive(mode.getValue());
	}

}
