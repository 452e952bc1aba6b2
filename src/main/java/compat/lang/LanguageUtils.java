/*
 * Turns a Language into its short code through getShortCode, reading null as English.
 */
package compat.lang;

import app.control.Language;

public class LanguageUtils {

    /**
     * The language's two-letter code; English when none is set.
     */
    public static String toLanguageCode(Language language) {
        return (language == null ? Language.English : language).getShortCode();
    }
}
