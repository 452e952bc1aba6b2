/*
 * Gson adapter that stores ButtonType as a plain JSON integer. deserialize looks the number up
 * with ButtonType.fromInt, and serialize writes getValue back out as a JSON number.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.ButtonConfig.ButtonType;

public class ChangeTypeAdapter implements JsonDeserializer, JsonSerializer {

	public Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
		// getAsInt throws on JSON that is not numeric, so a malformed value fails the whole parse
		// instead of yielding a default.
		final int value = element.getAsInt();
		return ButtonType.fromInt(value);
	}

	public JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
		// Any other object handed to this adapter fails this cast with ClassCastException.
		final ButtonType code = (ButtonType) object;
		return new JsonPrimitive(code.getValue());
	}

}
