/*
 * Stores string settings in a private shared-preferences file through one shared instance; init
 * must run before putValue or getValue, since both use the prefs and editor it sets.
 */
package com.lanlevio.translator;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguagePrefs {
    
    private static LanguagePrefs instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private LanguagePrefs() {}

    /**
     * Creates the instance on the first call, checking again under the class lock so threads
     * racing on that first call get one object.
     */
    public static LanguagePrefs getInstance() {
        if (instance == null) {
            synchronized (LanguagePrefs.class) {
                if (instance == null) {
                    instance = new LanguagePrefs();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("langset", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void putValue(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
