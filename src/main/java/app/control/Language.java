/*
 * Supported languages, each with a two-letter short code; AppPreferences.getLanguage looks up the
 * constant name, not this code.
 */
package app.control;

public enum Language {
    English("en"),
    French("fr"),
    Swedish("sv"),
    Norwegian("nb"),
    German("de"),
    Danish("da"),
    Finnish("fi"),
    Dutch("nl");


    public final String shortCode;

    private Language(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getShortCode() {
        return shortCode;
    }
}
