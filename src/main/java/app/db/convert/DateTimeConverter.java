package app.db.convert;

import o.c.a.f_2;

public class DateTimeConverter {

    public static o.c.a.p.b_2 formatter = o.c.a.p.b_2.i;

    public static f_2 parseDateTime(String s) {

        f_2 result = null;
        if (s != null) {
            result = f_2.B(s, formatter);
        }
        return result;
    }

    public static String formatDateTime(f_2 t) {

        String result;
        if (t != null) {
            result = formatter.a(t);
        } else {
            result = null;
        }
        return result;
    }

}
