/*
 * Starts MainActivity under Robolectric and checks three things: how it imports the bundled
 * dictionary into the hdd table, how per-file flags in TLStorage let a later or interrupted start
 * skip files, and which screens it opens next. start builds and sets up the activity from the
 * given intent, then hands isFinishing to Fixtures.until before returning, so assertions run only
 * after that call returns. rows counts hdd rows through a fresh DBHelper. Flags written to
 * TLStorage before start decide what the activity imports, so tests that need them set them first.
 */
package com.branorex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(Intent intent) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fixtures.until(main::isFinishing);
        return main;
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "hdd");
    }

    @Test
    public void firstStartImportsTheDictionaryAndALaterStartSkipsIt() throws Exception {
        MainActivity first = start(new Intent());
        // A first start ends with full progress shown as "(100%)", while the second start below
        // keeps the bare text, so no import ran there.
        assertEquals("Initializing...(100%)", first.txtInit.getText().toString());
        assertEquals(DashboardActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        long imported = rows();
        // Only a lower bound is asserted, so the test keeps passing whatever the asset holds, as
        // long as it stays above 20000 rows.
        assertEquals(true, imported > 20000);

        MainActivity second = start(new Intent());
        assertEquals("Initializing...", second.txtInit.getText().toString());
        assertEquals(DashboardActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // An equal count proves the second start added no rows.
        assertEquals(imported, rows());
    }

    @Test
    public void anInterruptedImportResumesAtTheFirstUnfinishedFile() throws Exception {
        TLStorage sto = new TLStorage(RuntimeEnvironment.getApplication());
        // Marks init1 to init9 as done, which leaves only the file tied to initA.
        for (int i = 1; i <= 9; i++) sto.setValueString("init" + i, "1");
        start(new Intent());
        String dict10 = new String(RuntimeEnvironment.getApplication().getAssets().open("dict10.json").readAllBytes(), "UTF-8");
        // The row count equals the entries of dict10.json alone, which shows that initA pairs with
        // dict10 and that the files already marked done were not read again.
        assertEquals(new org.json.JSONArray(dict10).length(), rows());
        // Once that file is in, its flag holds "1", the same value the test used to mark the
        // others.
        assertEquals("1", sto.getValueString("initA"));
    }

    @Test
    public void aPackageExtraOpensItsStorePageFirst() throws Exception {
        new TLStorage(RuntimeEnvironment.getApplication()).setValueString("initA", "1");
        ShadowActivity shadow = shadowOf(start(new Intent().putExtra("package", "org.example.app")));
        // Started intents are consumed most recent first: the dashboard, then the store page.
        assertEquals(DashboardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=org.example.app"), store.getData());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() throws Exception {
        new TLStorage(RuntimeEnvironment.getApplication()).setValueString("initA", "1");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.example.app")), new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowActivity shadow = shadowOf(start(new Intent().putExtra("package", "org.example.app")));
        assertEquals(DashboardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("https", shadow.getNextStartedActivity().getData().getScheme());
        // Only the dashboard and the web page were recorded as started.
        assertNull(shadow.getNextStartedActivity());
    }
}
