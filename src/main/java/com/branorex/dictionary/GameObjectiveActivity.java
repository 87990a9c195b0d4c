/*
 * Runs a timed four-option vocabulary quiz in one of two directions set by the "type" extra: "eng"
 * shows a word and offers meanings, and any other value shows a meaning and offers words.
 * getQuestion fetches rows for eight random ids, fills the four option labels from the first four
 * rows, and picks one of them as the question, storing its 1-based position in question.
 * selectOpt1 to selectOpt4 record the tapped position in answer, and actionSubmit scores by
 * comparing the two, updating the points, correct and incorrect counters in TLStorage. A 30-second
 * timer moves on to a new question, and interstitial ads are shown only when a cool-down flag
 * allows it.
 */
package com.branorex.dictionary;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.branorex.dictionary.utility.TLHelper;
import com.branorex.dictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Random;

public class GameObjectiveActivity extends AppCompatActivity {
    private static final String TAG = "GameObjectiveActivity";
    public DBHelper db;
    /**
     * Current round timer; replaced by each getQuestion after the old one is cancelled.
     */
    public CountDownTimer ctm;
    /**
     * 1-based position (1 to 4) of the option that matches the hint.
     */
    public int question = 0;
    /**
     * Position the user tapped, or 0 when nothing is selected yet; since question is never 0,
     * submitting without a choice always scores as wrong.
     */
    public int answer = 0;
    public String type = "eng";
    boolean foreground = true;
    /**
     * Text of the correct option, shown by wrongAnswer.
     */
    String answer_str = "";
    private TLHelper hlp;
    private TLStorage sto;
    InterstitialAd mInterstitialAd;
    boolean adShow = false;
    final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_objective);

        // The starting intent must carry a "type" string; with no extras, or no such key,
        // equalsIgnoreCase below throws NullPointerException.
        Bundle extras = getIntent().getExtras();
        this.type = extras.getString("type");
        if (this.type.equalsIgnoreCase("eng")) {
            this.getSupportActionBar().setTitle("English to Hindi");
        } else {
            this.getSupportActionBar().setTitle("Hindi to English");
        }

        //STORING AND HELPERS
        sto = new TLStorage(this);
        hlp = new TLHelper(this);
        //initialise DB
        db = new DBHelper(this);

        initScore();
        loadAd();

        // The first interstitial becomes allowed after 120000 ms, which is 2 minutes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adShow = true;
            }
        }, 120000);

        getQuestion();

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Loads one interstitial into mInterstitialAd. Dismissing it, or a failed show, drops the
     * reference and starts a new load; a failed load leaves the reference null.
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
     * Shows a loaded ad only while adShow is set, then blocks further ads for 300000 ms, which is
     * 5 minutes.
     */
    public void showAd() {
        Log.e("SHOW AD", adShow + "--");
        if (adShow && mInterstitialAd != null) {
            mInterstitialAd.show(GameObjectiveActivity.this);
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

        // The toolbar home button closes the quiz with result code 111 for the calling screen.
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
     * Shows the stored counters as strings; called at start and after every submit.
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

        if (this.ctm != null) this.ctm.cancel();
        // Resetting answer here, along with resetOption below, keeps a selection from the previous
        // round from carrying over.
        this.answer = 0;
        ArrayList<DBTableWord> rows;
        Random generator = new Random();
        // bound is max(id) - 100, so r1..r4 fall in 100..max(id)-1 and r5+1..r8+1 in
        // 101..max(id). Eight ids are requested so that, after duplicates and rows with an empty
        // meaning drop out, four rows usually remain. Fewer than four rows makes the get calls
        // below throw.
        int bound = (int) DatabaseUtils.longForQuery(this.db.getReadableDatabase(), "SELECT max(id) FROM hdd", null) - 100;
        int r1 = generator.nextInt(bound) + 100;
        int r2 = generator.nextInt(bound) + 100;
        int r3 = generator.nextInt(bound) + 100;
        int r4 = generator.nextInt(bound) + 100;
        int r5 = generator.nextInt(bound) + 100;
        int r6 = generator.nextInt(bound) + 100;
        int r7 = generator.nextInt(bound) + 100;
        int r8 = generator.nextInt(bound) + 100;

        // Logs only the first four ids; r5 to r8 are used with +1 in the query.
        Log.e("IDS", r1 + "-" + r2 + "-" + r3 + "-" + r4);

        // Ids are compared as quoted strings, and the trailing condition drops rows with an empty
        // meaning, which may leave fewer rows than ids.
        rows = this.db.selectActivity("SELECT * FROM hdd WHERE (id='" + r1 + "' OR id='" + r2 + "' OR id='" + r3 + "' " +
                "OR id='" + r4 + "' OR id='" + (r5 + 1) + "' OR id='" + (r6 + 1) + "' OR id='" + (r7 + 1) + "' OR id='" + (r8 + 1) + "') AND mean != '' ");
        // Picks a position from 1 to 4 and reads the row at index question-1; for example, nextInt
        // returning 2 gives question 3 and rows.get(2), which is the row later written into
        // txtOption3.
        DBTableWord word = rows.get((this.question = new Random().nextInt(4) + 1) - 1);
        Log.e("Question", "" + this.question);
        // In "eng" mode the word is the hint and its meaning is the answer; otherwise the two
        // swap.
        if (this.type.equalsIgnoreCase("eng")) {
            TextView txtQuestion = findViewById(R.id.txtQuestion);
            txtQuestion.setText("Word Hint: " + this.capitalize(word.word));
            this.answer_str = word.mean;
        } else {
            TextView txtQuestion = findViewById(R.id.txtQuestion);
            txtQuestion.setText("Word Hint: " + word.mean);
            this.answer_str = word.word;
        }

        //SET OPTIONS
        for (int i = 0; i < 4; i++) {
            word = rows.get(i);
            if (this.type.equalsIgnoreCase("eng")) {
                if (i == 0) ((TextView) this.findViewById(R.id.txtOption1)).setText(word.mean);
                if (i == 1) ((TextView) this.findViewById(R.id.txtOption2)).setText(word.mean);
                if (i == 2) ((TextView) this.findViewById(R.id.txtOption3)).setText(word.mean);
                if (i == 3) ((TextView) this.findViewById(R.id.txtOption4)).setText(word.mean);
            } else {
                if (i == 0) ((TextView) this.findViewById(R.id.txtOption1)).setText(this.capitalize(word.word));
                if (i == 1) ((TextView) this.findViewById(R.id.txtOption2)).setText(this.capitalize(word.word));
                if (i == 2) ((TextView) this.findViewById(R.id.txtOption3)).setText(this.capitalize(word.word));
                if (i == 3) ((TextView) this.findViewById(R.id.txtOption4)).setText(this.capitalize(word.word));
            }
        }

        this.resetOption();

        //START TIMER
        this.ctm = new CountDownTimer(30 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                TextView txtNumber = GameObjectiveActivity.this.findViewById(R.id.txtTime);
                txtNumber.setText("Time Remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                GameObjectiveActivity.this.getQuestion();
            }
        }.start();
    }

    /**
     * Upper-cases the first character unless it already is upper case; null and empty strings are
     * returned unchanged, for example "cat" becomes "Cat".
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
     * Moves on without scoring; getQuestion cancels the current timer.
     */
    public void actionNext(View v) {
        getQuestion();
        showAd();
    }

    public void actionSubmit(View view) {
        // The timer is cancelled first so it cannot replace the question while scoring runs.
        this.ctm.cancel();
        // Correct only when the tapped position equals the question's position; for example,
        // question 3 with option 3 tapped gives +4 points, and no tap (answer 0) gives -2.
        if (this.question == this.answer) {
            String points = this.sto.getValueString("points");
            String correct = this.sto.getValueString("correct");

            // Long.parseLong throws NumberFormatException if a stored counter is not numeric.
            long newPoints = Long.parseLong(points) + 4;
            this.sto.setValueString("points", newPoints + "");

            long newCorrect = Long.parseLong(correct) + 1;
            this.sto.setValueString("correct", newCorrect + "");

            rightAnswer();
        } else {
            String points = this.sto.getValueString("points");
            String incorrect = this.sto.getValueString("incorrect");

            long newPoints = Long.parseLong(points) - 2;
            this.sto.setValueString("points", newPoints + "");

            long newInCorrect = Long.parseLong(incorrect) + 1;
            this.sto.setValueString("incorrect", newInCorrect + "");

            wrongAnswer();
        }
        // Redraws the score, then starts the next round, overwriting question, answer and
        // answer_str.
        this.initScore();
        getQuestion();

        showAd();
    }

    /**
     * Stores the position, clears all four radio images, then checks this one, so exactly one
     * option looks selected; selectOpt2 to selectOpt4 do the same for their positions.
     */
    public void selectOpt1(View v) {
        this.answer = 1;
        resetOption();

        ImageView img1 = findViewById(R.id.imgOption1);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt2(View v) {
        this.answer = 2;
        resetOption();

        ImageView img1 = findViewById(R.id.imgOption2);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt3(View v) {
        this.answer = 3;
        resetOption();

        ImageView img1 = findViewById(R.id.imgOption3);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    public void selectOpt4(View v) {
        this.answer = 4;
        resetOption();

        ImageView img1 = findViewById(R.id.imgOption4);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_checked));
    }

    /**
     * Sets all four option images to unchecked; called on each new question and before any option
     * is checked.
     */
    public void resetOption() {
        ImageView img1 = findViewById(R.id.imgOption1);
        img1.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));

        ImageView img2 = findViewById(R.id.imgOption2);
        img2.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));

        ImageView img3 = findViewById(R.id.imgOption3);
        img3.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));

        ImageView img4 = findViewById(R.id.imgOption4);
        img4.setImageDrawable(getResources().getDrawable(R.drawable.radiobutton_unchecked));
    }

    /**
     * Called by actionSubmit before getQuestion, so answer_str still holds the answer to the round
     * just scored.
     */
    public void wrongAnswer() {
        this.findViewById(R.id.layoutWrong).setVisibility(View.VISIBLE);
        TextView corrAnswer = this.findViewById(R.id.corrAnswer);
        corrAnswer.setText("Answer: " + this.answer_str);
        // This timer is not kept in ctm and survives getQuestion, so the correct answer stays visible
        // for 3 seconds.
        new CountDownTimer(3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GameObjectiveActivity.this.findViewById(R.id.layoutWrong).setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Shows the correct-answer banner for 1 second on its own timer, which the next round's
     * getQuestion does not cancel.
     */
    public void rightAnswer() {
        this.findViewById(R.id.layoutWrite).setVisibility(View.VISIBLE);
        new CountDownTimer(1 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                GameObjectiveActivity.this.findViewById(R.id.layoutWrite).setVisibility(View.GONE);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // ctm is set by the getQuestion call in onCreate, so it is non-null here.
        this.ctm.cancel();
        // Pending ad cool-down runnables would otherwise keep the finished screen for minutes.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
