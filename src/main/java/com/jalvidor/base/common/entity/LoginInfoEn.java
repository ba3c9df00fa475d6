/*
 * Keeps the signed-in user's ids as one JSON string in the default shared preferences. getInstance
 * reads and parses that string, and save writes it back.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalvidor.base.base.BaseEntity;

/** The signed-in user, as the app last fetched and saved it. */
public class LoginInfoEn extends BaseEntity {

    private static final String KEY = "login_info";

    public String user_id;
    public String account_code;
    public int tenant_id;

    public static LoginInfoEn getInstance(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        // When nothing has been saved, the result is an empty object with null ids and tenant_id
        // 0, never null.
        return json == null ? new LoginInfoEn() : new Gson().fromJson(json, LoginInfoEn.class);
    }

    public void save(Context context) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getInstance already sees the saved values.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, new Gson().toJson(this)).apply();
    }
}
