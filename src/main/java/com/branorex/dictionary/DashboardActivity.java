package com.branorex.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.branorex.dictionary.utility.TLStorage;

import java.util.Locale;

/**
 * The screen after start-up: the Search, Favourites and Games pages. It speaks words for the
 * pages, shows their interstitial ad and arms the daily word-of-day alarm.
 */
public class DashboardActivity extends AppCompatActivity {
    private static final int MENU_SETTINGS = 1;
    TextToSpeech tts;
    InterstitialAd mInterstitialAd;
    // As in the games: no interstitial in the first 2 minutes, then at most one every 5 minutes.
    long nextAdTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        final String[] titles = {"Search", "Favourites", "Games"};
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new FragmentSearch();
                if (position == 1) return new FragmentFavorite();
                return new FragmentGames();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) tts.setLanguage(Locale.US);
            }
        });

        // Notifications are on until turned off in Settings, so the alarm is armed from here.
        String wodTime = new TLStorage(this).getValueString(SettingsActivity.KEY_WOD_TIME);
        WordOfDayAlarm.createAlarm(this, wodTime.isEmpty() ? 8 : Integer.parseInt(wodTime), 0);

        nextAdTime = System.currentTimeMillis() + 120000;
        loadAd();
    }

    public void loadAd() {
        InterstitialAd.load(this, getString(R.string.interestial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                loadAd();
                            }
                        });
                    }
                });
    }

    public void showAd() {
        if (mInterstitialAd != null && System.currentTimeMillis() >= nextAdTime) {
            mInterstitialAd.show(this);
            nextAdTime = System.currentTimeMillis() + 300000;
        }
    }

    public void speakNow(String s) {
        tts.speak(s, TextToSpeech.QUEUE_FLUSH, null, "word");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }
}
