// Stand-in for akexorcist Localization (com.akexorcist.localizationactivity.core.LanguageSetting): keeps the chosen language.
package com.akexorcist.localizationactivity.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import java.util.Locale;

public class LanguageSetting {
    private static final String PREFERENCE_LANGUAGE = "pref_language";
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_DEFAULT_LANGUAGE = "key_default_language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_LANGUAGE, Context.MODE_PRIVATE);
    }

    public static void setDefaultLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_DEFAULT_LANGUAGE, language).apply();
    }

    public static String getDefaultLanguage(Context context) {
        return prefs(context).getString(KEY_DEFAULT_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /** The chosen language, else the default one. */
    public static String getLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, getDefaultLanguage(context));
    }

    /** A context whose resources use the current language. */
    public static Context applyLanguage(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
