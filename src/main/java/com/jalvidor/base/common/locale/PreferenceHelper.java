package com.jalvidor.base.common.locale;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvidor.base.base.ElnApplication;

/** The app's saved settings. */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * A new wrapper on each call, over the same default preferences.
     */
    public static PreferenceHelper getInstance() {
        return new PreferenceHelper(PreferenceManager.getDefaultSharedPreferences(ElnApplication.getInstance()));
    }

    /** The saved value, or "" when there is none. */
    public String getString(String key) {
        // A missing key and a saved empty string both return "".
        return preferences.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /** An editor holding the value; commit() saves it. */
    public SharedPreferences.Editor putInt(String key, int value) {
        return preferences.edit().putInt(key, value);
    }
}
