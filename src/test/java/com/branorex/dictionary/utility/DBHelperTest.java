/*
 * Checks DBHelper against the hdd table. insertBulk takes a JSON array of words, and createWOD
 * draws words of the day that the SELECT_WOD query reads back. Each test writes through insertBulk
 * first, then reads rows through selectActivity, ordered by id.
 */
package com.branorex.dictionary.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    private ArrayList<DBTableWord> all() {
        return db.selectActivity("SELECT * FROM hdd ORDER BY id");
    }

    @Test
    public void aFileIsImportedWholeOrNotAtAll() throws Exception {
        db.insertBulk(new JSONArray("[{\"word\":\"cat\",\"mean\":\"बिल्ली\",\"meaning\":[{\"m\":\"बिल्ली\",\"t\":\"N\"}]}]"));
        try {
            // The second object has no word, so this batch throws JSONException. The single row
            // counted below shows that dog, which comes before the bad entry, was not kept either.
            db.insertBulk(new JSONArray("[{\"word\":\"dog\",\"mean\":\"कुत्ता\"},{\"mean\":\"no word\"}]"));
            fail();
        } catch (JSONException expected) {
        }
        ArrayList<DBTableWord> rows = all();
        assertEquals(1, rows.size());
        assertEquals("cat", rows.get(0).word);
        // A new row's fav starts at "0", and the meaning array is stored as its JSON text.
        assertEquals("0", rows.get(0).fav);
        assertEquals("[{\"m\":\"बिल्ली\",\"t\":\"N\"}]", rows.get(0).meaning);

        ContentValues fav = new ContentValues();
        fav.put("fav", "1");
        // update takes its where clause as raw text, here built from the row id.
        db.update("hdd", fav, "id=" + rows.get(0).id);
        assertEquals("1", all().get(0).fav);
    }

    @Test
    public void wordsOfTheDayHaveAMeaningAndAreKeptUntilTheNextDraw() throws Exception {
        db.insertBulk(new JSONArray("[{\"word\":\"a\",\"mean\":\"एक\"},{\"word\":\"b\",\"mean\":\"\"},"
                + "{\"word\":\"c\",\"mean\":\"तीन\"},{\"word\":\"d\",\"mean\":\"चार\"}]"));
        // Asking for 10 of 4 words gives 3: b has an empty mean and is not drawn, and no more
        // words than qualify are returned.
        ArrayList<DBTableWord> drawn = db.createWOD(10);
        assertEquals(3, drawn.size());
        for (DBTableWord word : drawn) assertTrue(!word.mean.isEmpty());

        drawn = db.createWOD(2);
        assertEquals(2, drawn.size());
        // The new draw replaces the old one: SELECT_WOD now returns just the 2 latest words, in
        // the order createWOD gave them.
        ArrayList<DBTableWord> kept = db.selectActivity(DBHelper.SELECT_WOD);
        assertEquals(2, kept.size());
        assertEquals(drawn.get(0).id, kept.get(0).id);
        assertEquals(drawn.get(1).id, kept.get(1).id);
    }
}
