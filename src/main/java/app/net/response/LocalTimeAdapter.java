/*
 * Gson adapter for LocalTime that reads any ISO local time but writes only hours and minutes.
 * Unparseable text is logged and reads as null.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Time adapter keeps time info
 */
public class LocalTimeAdapter implements JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {
    @Override
    public LocalTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            final String value = json.getAsJsonPrimitive().getAsString();
            if (value != null) {
                // LocalTime.parse takes optional seconds, so both 07:30 and 07:30:15 are accepted.
                // A JSON null element throws before this line and is not caught.
                return LocalTime.parse(value);
            }
        } catch (DateTimeParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JsonElement serialize(LocalTime src, Type typeOfSrc, JsonSerializationContext context) {
        // HH:mm drops seconds and fractions, so 07:30:15 is written as 07:30 and a round trip
        // loses the seconds.
        return new JsonPrimitive(src.format(DateTimeFormatter.ofPattern("HH:mm")));
    }
}
