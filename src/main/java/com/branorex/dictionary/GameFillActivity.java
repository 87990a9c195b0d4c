/*
 * Runs a timed fill-in-the-blanks word game. Each round picks a random dictionary row and spreads
 * its first word form across up to ten letter cells, with one or two cells turned into empty input
 * boxes, and shows the row's meaning as a hint. getQuestion sets up a round and starts a 30-second
 * timer that calls getQuestion again when it runs out. actionSubmit checks every cell, updates the
 * points, correct and incorrect counters kept in TLStorage, redraws the score line and moves to
 * the next round. Interstitial ads load in the background, and showAd shows one only when a flag
 * re-armed by delayed Handler callbacks allows it.
 */
package com.branorex.dictionary;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.DBTableWord;
import com.branorex.dictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Random;

public class GameFillActivity extends AppCompatActivity {
    private static final String TAG = "GameFillActivity";
    public DBHelper db;
    /**
     * Timer for the current round; getQuestion cancels the previous one before starting a new one,
     * so only one round timer runs at a time.
     */
    public CountDownTimer ctm;
    public int answer = 0;
    /**
     * First word form of the current row; its length decides how many cells actionSubmit compares.
     */
    String answer_str = "";
    boolean foreground = true;
    /**
     * Parallel lists indexed by letter position 0..9, so index i in each list refers to the same
     * on-screen cell.
     */
    ArrayList<TextView> qTextView = new ArrayList<>();
    ArrayList<EditText> qEditText = new ArrayList<>();
    ArrayList<LinearLayout> qLayouts = new ArrayList<>();

    private TLStorage sto;
    /**
     * Holds at most one loaded interstitial and is null while none is ready or after one has been
     * dismissed or has failed to show.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Gate for interstitials: false for the first 2 minutes after onCreate and for 5 minutes after
     * each shown ad.
     */
    boolean adShow = false;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_fill);
        this.getSupportActionBar().setTitle("Fill in Blanks");

        //STORING AND HELPERS
        sto = new TLStorage(this);
        db = new DBHelper(this);

        // Cells are added in the order 1 to 10 so that list index i matches letter i of the word;
        // setQuestionBox assumes exactly ten entries.
        qTextView.add(findViewById(R.id.txtView1));
        qEditText.add(findViewById(R.id.txtEdit1));
        qLayouts.add(findViewById(R.id.txtLayout1));
        qTextView.add(findViewById(R.id.txtView2));
        qEditText.add(findViewById(R.id.txtEdit2));
        qLayouts.add(findViewById(R.id.txtLayout2));
        qTextView.add(findViewById(R.id.txtView3));
        qEditText.add(findViewById(R.id.txtEdit3));
        qLayouts.add(findViewById(R.id.txtLayout3));
        qTextView.add(findViewById(R.id.txtView4));
        qEditText.add(findViewById(R.id.txtEdit4));
        qLayouts.add(findViewById(R.id.txtLayout4));
        qTextView.add(findViewById(R.id.txtView5));
        qEditText.add(findViewById(R.id.txtEdit5));
        qLayouts.add(findViewById(R.id.txtLayout5));
        qTextView.add(findViewById(R.id.txtView6));
        qEditText.add(findViewById(R.id.txtEdit6));
        qLayouts.add(findViewById(R.id.txtLayout6));
        qTextView.add(findViewById(R.id.txtView7));
        qEditText.add(findViewById(R.id.txtEdit7));
        qLayouts.add(findViewById(R.id.txtLayout7));
        qTextView.add(findViewById(R.id.txtView8));
        qEditText.add(findViewById(R.id.txtEdit8));
        qLayouts.add(findViewById(R.id.txtLayout8));
        qTextView.add(findViewById(R.id.txtView9));
        qEditText.add(findViewById(R.id.txtEdit9));
        qLayouts.add(findViewById(R.id.txtLayout9));
        qTextView.add(findViewById(R.id.txtView10));
        qEditText.add(findViewById(R.id.txtEdit10));
        qLayouts.add(findViewById(R.id.txtLayout10));

        initScore();

        //create ad
        loadAd();

        // 120000 ms is 2 minutes before the first interstitial may appear.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adShow = true;
            }
        }, 120000);

        // Starts the first round and its timer; onDestroy relies on ctm having been set here.
        getQuestion();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Requests an interstitial and keeps it in mInterstitialAd on success. After a dismiss or a
     * failed show, the reference is dropped and a new load starts, so a shown ad is never reused.
     * On a failed load the reference stays null, and showAd does nothing while it is null.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.interestial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                loadAd();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;

                        String error = String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage());
                        Log.e(TAG, error);
                    }
                });
    }

    /**
     * Shows an ad only when the cool-down flag is set and an ad is loaded. After showing, it
     * clears the flag and re-arms it after 300000 ms, which is 5 minutes.
     */
    public void showAd() {
        Log.e("SHOW AD", "" + adShow);
        if (adShow && mInterstitialAd != null) {
            mInterstitialAd.show(GameFillActivity.this);
            adShow = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adShow = true;
                }
            }, 300000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button closes the game with result code 111 for the calling screen.
        if (id == android.R.id.home) {
            setResult(111);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.foreground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.foreground = false;
    }


    /**
     * Shows the three counters exactly as TLStorage returns them as strings, after each submit and
     * once at start.
     */
    public void initScore() {
        String points = this.sto.getValueString("points");
        TextView txtPoints = findViewById(R.id.txtPoints);
        txtPoints.setText("Total Points: " + points);

        String correct = this.sto.getValueString("correct");
        TextView txtCorrect = findViewById(R.id.txtCorrect);
        txtCorrect.setText("Correct Answer: " + correct);

        String incorrect = this.sto.getValueString("incorrect");
        TextView txtInCorrect = findViewById(R.id.txtInCorrect);
        txtInCorrect.setText("Incorrect Answer: " + incorrect);

    }

    public void getQuestion() {

        // Cancelling first keeps an earlier timer from firing getQuestion a second time.
        if (this.ctm != null) this.ctm.cancel();
        this.answer = 0;
        // Picks one row whose id is at or above a random offset in 0..max(id)-1, with text length
        // 4 to 9 and a non-empty meaning. With a max id of 5000, for example, the offset falls in
        // 0..4999. Keeping the whole text under 10 characters also keeps its first form within the
        // ten cells.
        ArrayList<DBTableWord> rows = this.db.selectActivity("SELECT * FROM hdd WHERE length(word) >3  AND length(word) < 10 " +
                "AND mean != '' AND id >= (abs(random()) % (SELECT max(id) FROM hdd))  " +
                " LIMIT 1");
        // If the query returns no row, get(0) throws IndexOutOfBoundsException.
        DBTableWord word = rows.get(0);

        // Only the part before the first ';' is played; for example, a stored "abc;abd" makes
        // "abc" the answer.
        final String[] wordForms = word.word.split(";");
        setQuestionBox(wordForms[0]);
        this.answer_str = wordForms[0];
        String mean = word.mean;
        TextView textView = findViewById(R.id.txtHintMeaning);
        // The meaning is rendered as HTML, so markup in the stored text is formatted rather than
        // shown literally.
        textView.setText(Html.fromHtml(mean));
        //START TIMER
        this.ctm = new CountDownTimer(30 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                TextView txtNumber = GameFillActivity.this.findViewById(R.id.txtTime);
                txtNumber.setText("Time Remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                GameFillActivity.this.getQuestion();
            }
        }.start();
    }

    /**
     * Upper-cases only the first character and returns null or an empty string unchanged; for
     * example, "word" becomes "Word" and "Word" is returned as is.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() <= 0) return str;
        char[] arr = new char[1];
        str.getChars(0, 1, arr, 0);
        if (Character.isUpperCase(arr[0])) {
            return str;
        } else {
            return new StringBuilder(str.length())
                    .append(Character.toUpperCase(arr[0]))
                    .append(str.toCharArray(), 1, str.length() - 1)
                    .toString();
        }
    }

    /**
     * Skips the round without scoring; getQuestion cancels the running timer.
     */
    public void actionNext(View v) {
        getQuestion();
        showAd();
    }

    public void actionSubmit(View view) {
        // Stopped first so the timer cannot start a new round while this round is being scored.
        this.ctm.cancel();
        boolean crt = true;
        // Each cell's TextView still holds the correct letter even when hidden, and unblanked
        // cells have the same letter in both views, so only typed blanks can differ. The
        // comparison ignores case. For example, with "tree" and blanks at positions 1 and 3,
        // typing "R" and "e" counts as correct.
        for (int i = 0; i < this.answer_str.length(); i++) {
            if (!this.qTextView.get(i).getText().toString().equalsIgnoreCase(this.qEditText.get(i).getText().toString())) {
                crt = false;
            }
        }
        if (crt) {
            String points = this.sto.getValueString("points");
            String correct = this.sto.getValueString("correct");

            // A correct answer adds 4 points. Long.parseLong throws NumberFormatException if a
            // stored counter is not a number.
            long newPoints = Long.parseLong(points) + 4;
            this.sto.setValueString("points", newPoints + "");

            long newCorrect = Long.parseLong(correct) + 1;
            this.sto.setValueString("correct", newCorrect + "");

            rightAnswer();
        } else {
            String points = this.sto.getValueString("points");
            String incorrect = this.sto.getValueString("incorrect");

            // A wrong answer subtracts 2 points, so the total can go negative, for example from 0
            // to -2.
            long newPoints = Long.parseLong(points) - 2;
            this.sto.setValueString("points", newPoints + "");

            long newInCorrect = Long.parseLong(incorrect) + 1;
            this.sto.setValueString("incorrect", newInCorrect + "");

            wrongAnswer();
        }
        // The score is redrawn before the next round; answer_str has already been shown by
        // wrongAnswer, because getQuestion overwrites it.
        this.initScore();
        getQuestion();

        showAd();

    }

    public void wrongAnswer() {
        this.findViewById(R.id.layoutWrong).setVisibility(View.VISIBLE);
        TextView corrAnswer = this.findViewById(R.id.corrAnswer);
        corrAnswer.setText("Answer: " + this.answer_str);
        // This timer is not kept in ctm, so getQuestion never cancels it. The correct word stays visible for
        // 3 seconds.
        new CountDownTimer(3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GameFillActivity.this.findViewById(R.id.layoutWrong).setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Shows the correct-answer banner for 1 second on a timer that is not kept in ctm, so starting
     * the next round does not cancel it.
     */
    public void rightAnswer() {
        this.findViewById(R.id.layoutWrite).setVisibility(View.VISIBLE);
        new CountDownTimer(1 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GameFillActivity.this.findViewById(R.id.layoutWrite).setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Assumes len is at most 10, because the lists hold ten cells. The two random positions may
     * coincide, and then only one letter is blanked.
     */
    public void setQuestionBox(String ques) {
        int len = ques.length();
        Random rand = new Random();
        int missCharacterFirst = rand.nextInt(len);
        int missCharacterSecond = rand.nextInt(len);

        for (int i = 0; i < len; i++) {
            // Both views get the letter, so a blanked cell's hidden TextView keeps the answer for
            // actionSubmit while its EditText is cleared for input.
            String s = ques.substring(i, i + 1);
            this.qTextView.get(i).setText(s);
            this.qEditText.get(i).setText(s);
            this.qLayouts.get(i).setVisibility(View.VISIBLE);
            this.qTextView.get(i).setVisibility(View.VISIBLE);
            this.qEditText.get(i).setVisibility(View.GONE);
            if (i == missCharacterFirst || i == missCharacterSecond) {
                this.qTextView.get(i).setVisibility(View.GONE);
                this.qEditText.get(i).setVisibility(View.VISIBLE);
                this.qEditText.get(i).setText("");
            }
        }

        // Unused cells are made INVISIBLE rather than GONE, so they keep their space and the row
        // width stays fixed; "tree" fills cells 0 to 3 and hides 4 to 9.
        for (int i = len; i < 10; i++) {
            this.qTextView.get(i).setText("");
            this.qEditText.get(i).setText("");
            this.qLayouts.get(i).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // ctm is non-null here because onCreate always calls getQuestion.
        this.ctm.cancel();
        // Pending ad cool-down runnables would otherwise keep the finished screen for minutes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
