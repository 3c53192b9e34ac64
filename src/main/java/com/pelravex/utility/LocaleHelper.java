package com.pelravex.utility;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the chosen language. The choice is stored with UtilsPreferences under "lang_code", the
 * key ProfileSettingActivity reads and writes, and French is the default when nothing is stored.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return onAttach(context, AppConstant.french_lang);
    }

    /**
     * Uses the stored language, or defaultLanguage when none is stored yet.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = UtilsPreferences.getString(context, AppConstant.PP_lang_code, defaultLanguage);
        return setLocale(context, language);
    }

    /**
     * Stores the language, makes it the default locale and updates the given context's resources,
     * so that context also reads the new language. The returned context is configured for it.
     */
    public static Context setLocale(Context context, String language) {
        UtilsPreferences.setString(context, AppConstant.PP_lang_code, language);

        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
