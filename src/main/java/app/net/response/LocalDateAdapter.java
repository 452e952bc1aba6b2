/*
 * Gson adapter for LocalDate that uses the ISO year-month-day form in both directions. Text that
 * does not parse has its stack trace printed and reads as null.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Date adapter keeps date info
 */
public class LocalDateAdapter implements JsonDeserializer<LocalDate>, JsonSerializer<LocalDate> {
    @Override
    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // A JSON null or a non-primitive element makes getAsJsonPrimitive throw
            // IllegalStateException, which escapes, because only DateTimeParseException is caught.
            final String value = json.getAsJsonPrimitive().getAsString();
            if (value != null) {
                return LocalDate.parse(value);
            }
        } catch (DateTimeParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JsonElement serialize(LocalDate src, Type typeOfSrc, JsonSerializationContext context) {
        // ISO_LOCAL_DATE writes the zero-padded form that LocalDate.parse reads back, so values
        // round-trip unchanged.
        return new JsonPrimitive(src.format(DateTimeFormatter.ISO_LOCAL_DATE));
    }
}
