/*
 * Converts between LocalTime and ISO local time text; despite the method names, only times of day
 * are handled, and null maps to null.
 */
package app.db.convert;

import org.threeten.bp.LocalTime;

public class DateTimeConverter {

    public static org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_TIME;

    public static LocalTime parseDateTime(String s) {

        LocalTime result = null;
        // Only null is filtered, so an empty string reaches the parser and throws.
        if (s != null) {
            result = LocalTime.parse(s, formatter);
        }
        return result;
    }

    public static String formatDateTime(LocalTime t) {

        String result;
        if (t != null) {
            result = formatter.format(t);
        } else {
            result = null;
        }
        return result;
    }

}
