/*
 * Gson adapter for java.util.Date that writes yyyy-MM-dd'T'HH:mm:ssZ and reads either that full
 * form or a bare year-month. Blank text and text matching neither pattern read as null rather than
 * raising an error.
 */
package app.net.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date-time adapter keeps date info
 */
public class DateTimeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * Both patterns use the JVM default time zone, and Z writes the numeric offset such as +0100.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Fallback pattern: a year-month value parses to the first day of that month at midnight in
     * the default zone.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            final String value = json.getAsJsonPrimitive().getAsString();
            if (value != null && value.trim().length() > 0) {
                try {
                    // The full date-time is tried first, and its ParseException is caught here, so
                    // only a failure of the month pattern reaches the outer catch.
                    return dateTimeFormat.parse(value);
                } catch (ParseException e) {
                    return monthFormat.parse(value);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached for empty or whitespace-only text and after both patterns have failed.
        return null;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        try {
            // Any exception while formatting is swallowed, and null is returned in place of an
            // element.
            return new JsonPrimitive(dateTimeFormat.format(src));
        } catch (Exception e) {
            return null;
        }
    }
}
