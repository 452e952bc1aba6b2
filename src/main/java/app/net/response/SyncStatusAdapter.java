/*
 * Read-only Gson adapter for Account.AccountStatus. Only Normal's code yields Normal, and every
 * other number becomes Pending. No serializer is provided, so writing this type is left to Gson's
 * defaults.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import app.db.entity.Account;

public class SyncStatusAdapter implements JsonDeserializer {

	public Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
		final int value = element.getAsInt();
		return value == Account.AccountStatus.Normal.getValue() ? Account.AccountStatus.Normal : Account.AccountStatus.Pending;
	}

}
