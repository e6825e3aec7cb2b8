/*
 * Stores the chosen app language under the key_language preference and applies it to the JVM
 * default locale and to the given context's resources. The value "default" means following the
 * system language, which getLocale resolves on every read. setLocale and refresh both save or read
 * the preference, then apply the resolved language.
 */
package com.talridor.resistockholm.resistockholm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.talridor.resistockholm.resistockholm.R;

import java.util.Locale;

public class LanguageUtil {

    public static void setLocale(Context context, String languageCode) {
        // commit writes synchronously, so getLocale on the next line reads the new value. The
        // locale applied is the resolved one, so "default" becomes the system language.
        saveLanguageToSharedPrefs(context, languageCode);
        Locale locale = new Locale(getLocale(context));
        // Changing the JVM default also affects any later formatting that uses
        // Locale.getDefault().
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Save language to shared preferences
     * @param context application contex
     */
    public static void saveLanguageToSharedPrefs(Context context, final String languageCode) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("key_language", languageCode);
        editor.commit();
    }

    public static String languageToName(Context context, String languageCode) {
        String[] languages = context.getResources().getStringArray(R.array.languages);
        // Only "sv" maps to index 1; "en" and any other code give index 0.
        switch (languageCode){
            case "sv":
                return languages[1];
            case "en":
                return languages[0];
        }
        return languages[0];
    }

    // used to refresh language
    public static void refresh(Context context, Activity activity){
        // A missing preference becomes "default" here, so the system language is applied;
        // getLocale alone would fall back to the current JVM default instead.
        setLocale(activity, PreferenceManager.getDefaultSharedPreferences(context).getString("key_language", "default"));
    }

    public static String getLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("key_language", Locale.getDefault().getLanguage());
        // The system Resources are read so the answer reflects the device setting rather than a
        // configuration this class has already overridden.
        return language.equals("default") ? Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage() : language;
    }

    public static boolean isLocaleSwedish(Context context) {
        final Locale swedishLocale = new Locale("sv");
        // Both locales are built from a language code only, so they are equal just when the
        // resolved code is "sv".
        final Locale locale = new Locale(getLocale(context));
        return locale.equals(swedishLocale);
    }
}
