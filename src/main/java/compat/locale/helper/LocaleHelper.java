/*
 * Reads the stored language code, makes it the JVM-wide default locale, and returns a context
 * whose configuration uses it, so resources load in that language.
 */
package compat.locale.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language chosen in LanguageActivity, which stores its code under "language_key" in
 * the default preferences. Without a stored choice the device language stays.
 */
public class LocaleHelper {

    /**
     * Called from attachBaseContext: returns the base context set to the stored language.
     */
    public static Context onAttach(Context context) {
        // The fallback is the current default locale. setLocale has already changed that default
        // in this process, so after the first call the fallback is the last language set.
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("language_key", Locale.getDefault().getLanguage());
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // The context's own resources follow too, for callers that keep using it.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // A new context is returned. The activity gets the language only if the caller uses that
        // context, for example by passing it to super.attachBaseContext.
        return context.createConfigurationContext(configuration);
    }
}
