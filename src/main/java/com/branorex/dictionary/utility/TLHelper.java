package com.branorex.dictionary.utility;

import android.content.Context;

/**
 * Gives the game counters "points", "correct" and "incorrect" their first value, 0, so that they
 * always parse as numbers.
 */
public class TLHelper {

    public TLHelper(Context context) {
        TLStorage sto = new TLStorage(context);
        for (String key : new String[]{"points", "correct", "incorrect"}) {
            if (sto.getValueString(key).isEmpty()) {
                sto.setValueString(key, "0");
            }
        }
    }
}
