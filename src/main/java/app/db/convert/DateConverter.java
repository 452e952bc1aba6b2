/*
 * Converts between LocalDate and ISO local date text; null maps to null both ways, and an empty
 * string also parses to null.
 */
package app.db.convert;

import org.threeten.bp.LocalDate;

public class DateConverter {

    public static org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE;

    public static LocalDate parseDate(String s) {

        LocalDate result = null;
        if (s != null && !s.equals("")) {
            // Malformed text makes LocalDate.parse throw DateTimeParseException.
            result = LocalDate.parse(s, formatter);
        }
        return result;
    }

    public static String formatDate(LocalDate d) {

        String result;
        if (d != null) {
            result = formatter.format(d);
        } else {
            result = null;
        }
        return result;
    }

}
