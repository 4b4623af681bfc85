/*
 * Wraps one private SharedPreferences file named by the caller and stores every value as a string,
 * so ints and longs are written with String.valueOf and parsed back on read. A missing key yields
 * the default, which is turned into text and parsed again. getInt and getLong therefore expect the
 * key to hold decimal text. Writes use apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.calvilin.calendar.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private Context context;
    private SharedPreferences prefs;
    private String prefsName;

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return Integer.parseInt(getString(key, String.valueOf(defValue)));
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public long getLong(String key, long defValue) {
        return Long.parseLong(getString(key, String.valueOf(defValue)));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

}
