package com.branorex.dictionary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.branorex.dictionary.utility.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests. */
final class Fixtures {

    /** Runs the main looper, frames included, until background work has posted what is awaited. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Imports the words as the dictionary files hold them: meaning "अर्थ WORD", type "N". */
    static DBHelper dictionary(Context context, String... words) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String word : words) {
            JSONArray meaning = new JSONArray().put(new JSONObject().put("m", "अर्थ " + word).put("t", "N"));
            rows.put(new JSONObject().put("word", word).put("mean", "अर्थ " + word).put("meaning", meaning));
        }
        DBHelper db = new DBHelper(context);
        db.insertBulk(rows);
        return db;
    }

    static String[] numbered(int count) {
        String[] words = new String[count];
        for (int i = 0; i < count; i++) words[i] = "word" + i;
        return words;
    }
}
