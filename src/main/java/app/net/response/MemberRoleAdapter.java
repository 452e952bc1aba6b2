/*
 * Gson adapter for Household.MemberRole that treats Admin as the only distinct role. Admin's code
 * maps to Admin, and every other value or role becomes Member, in both directions.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.db.entity.Household;

public class MemberRoleAdapter implements JsonDeserializer, JsonSerializer {

	public Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
		final int value = element.getAsInt();
		// Any number other than Admin's code, for example an unlisted one, is read as Member
		// rather than rejected.
		return value == Household.MemberRole.Admin.getValue() ? Household.MemberRole.Admin : Household.MemberRole.Member;
	}

	public JsonElement serialize(final Object object, final Type type, final JsonSerializationContext context) {
		final Household.MemberRole role = (Household.MemberRole) object;
		// A null role also serializes as Member's code, since the code tests only for identity
		// with Admin.
		final int value = role == Household.MemberRole.Admin ? Household.MemberRole.Admin.getValue() : Household.MemberRole.Member.getValue();
		return new JsonPrimitive(value);
	}

}
