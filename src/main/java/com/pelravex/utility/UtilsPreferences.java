package com.pelravex.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the private preferences file PREFERENCE_NAME, apart from the user session
 * that Globals keeps in "secrets".
 */
public class UtilsPreferences {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(AppConstant.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}
