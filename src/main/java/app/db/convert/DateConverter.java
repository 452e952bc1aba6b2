package app.db.convert;

import o.c.a.e_2;

public class DateConverter {

    public static o.c.a.p.b_2 formatter = o.c.a.p.b_2.j;

    public static e_2 parseDate(String s) {

        e_2 result = null;
        if (s != null && !s.equals("")) {
            result = e_2.P(s, formatter);
        }
        return result;
    }

    public static String formatDate(e_2 d) {

        String result;
        if (d != null) {
            result = formatter.a(d);
        } else {
            result = null;
        }
        return result;
    }

}
