package com.branorex.dictionary.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in the app's SharedPreferences. A key never set reads as "".
 */
public class TLStorage {
    private final SharedPreferences prefs;

    public TLStorage(Context context) {
        prefs = context.getSharedPreferences("dictionary", Context.MODE_PRIVATE);
    }

    public String getValueString(String key) {
        return prefs.getString(key, "");
    }

    public void setValueString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
