package com.branorex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branorex.dictionary.utility.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private DBHelper db;
    private DashboardActivity dashboard;

    @Before
    public void open() throws Exception {
        db = Fixtures.dictionary(RuntimeEnvironment.getApplication(), "abode", "about", "above", "zebra");
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private Fragment page(int position) {
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(position);
        return dashboard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View search(String text, int rows) throws InterruptedException {
        FragmentSearch search = (FragmentSearch) page(0);
        search.txtSearch.setText(text);
        Fixtures.until(() -> search.mRecyclerView.getChildCount() == rows);
        return search.mRecyclerView.getChildAt(0);
    }

    private static int favIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchListsWordsStartingWithTheTextWithTheirMeanings() throws Exception {
        FragmentSearch search = (FragmentSearch) page(0);
        View first = search("abo", 3);
        assertEquals("Abode", text(first, R.id.txtWord));
        assertEquals("अर्थ abode", text(first, R.id.txtMean));
        assertEquals("(noun)", text(first, R.id.txtMeanType));
        assertEquals("Above", text(search.mRecyclerView.getChildAt(2), R.id.txtWord));

        RecyclerView.Adapter<?> shown = search.mRecyclerView.getAdapter();
        search("", 0);
        assertEquals(3, shown.getItemCount());
        assertEquals(View.GONE, search.txtNotAvailable.getVisibility());
        search.txtSearch.setText("xyz");
        Fixtures.until(() -> search.txtNotAvailable.getVisibility() == View.VISIBLE);
        assertEquals(0, search.mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFavouriteMarkedInSearchIsListedAndUnmarkedInFavourites() throws Exception {
        assertEquals(View.VISIBLE, ((FragmentFavorite) page(1)).txtNotAvailable.getVisibility());
        View row = search("about", 1);
        assertEquals(R.drawable.fav_grey, favIcon(row));
        row.findViewById(R.id.btnFav).performClick();
        Fixtures.until(() -> favIcon(((FragmentSearch) page(0)).mRecyclerView.getChildAt(0)) == R.drawable.fav_red);

        FragmentFavorite favorites = (FragmentFavorite) page(1);
        Fixtures.until(() -> favorites.mRecyclerView.getChildCount() == 1);
        assertEquals(View.GONE, favorites.txtNotAvailable.getVisibility());
        View favorite = favorites.mRecyclerView.getChildAt(0);
        assertEquals("About", text(favorite, R.id.txtWord));
        favorite.findViewById(R.id.btnFav).performClick();
        Fixtures.until(() -> favorites.mRecyclerView.getChildCount() == 0);
        assertEquals("0", db.selectActivity("SELECT * FROM hdd WHERE word = 'about'").get(0).fav);
    }

    @Test
    public void speakSaysTheWordAndShareSendsItsMeanings() throws Exception {
        View row = search("zebra", 1);
        row.findViewById(R.id.btnSpeak).performClick();
        assertEquals("zebra", shadowOf(dashboard.tts).getLastSpokenText());

        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Meaning of \"Zebra\" in Hindi:\nअर्थ zebra (noun)\n"));
    }

    @Test
    public void theStartArmsTheDailyAlarmAndTheMenuOpensSettings() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        shadowOf(dashboard).clickMenuItem(1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
