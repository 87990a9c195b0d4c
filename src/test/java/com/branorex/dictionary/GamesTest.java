package com.branorex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branorex.dictionary.utility.TLHelper;
import com.branorex.dictionary.utility.TLStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private TLStorage sto;

    @Before
    public void dictionary() throws Exception {
        Fixtures.dictionary(RuntimeEnvironment.getApplication(), Fixtures.numbered(300));
        sto = new TLStorage(RuntimeEnvironment.getApplication());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private GameObjectiveActivity quiz(String type) {
        return Robolectric.buildActivity(GameObjectiveActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void theGamesTabShowsTheCountersAndRefreshesAfterAGame() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total Points: 0", text(dashboard, R.id.txtPoints));
        assertEquals("Correct Answer: 0", text(dashboard, R.id.txtCorrect));

        dashboard.findViewById(R.id.gmFillblank).performClick();
        Intent game = shadowOf(dashboard).getNextStartedActivity();
        GameFillActivity fill = Robolectric.buildActivity(GameFillActivity.class, game).setup().get();
        fill.actionSubmit(null);
        shadowOf(dashboard).receiveResult(game, 111, null);
        assertEquals("Total Points: -2", text(dashboard, R.id.txtPoints));
        assertEquals("Incorrect Answer: 1", text(dashboard, R.id.txtInCorrect));
    }

    @Test
    public void theQuizScoresARightAndAWrongChoice() {
        GameObjectiveActivity quiz = quiz("eng");
        assertEquals("English to Hindi", quiz.getSupportActionBar().getTitle());
        String word = text(quiz, R.id.txtQuestion).substring("Word Hint: ".length()).toLowerCase();
        TextView[] options = {quiz.findViewById(R.id.txtOption1), quiz.findViewById(R.id.txtOption2),
                quiz.findViewById(R.id.txtOption3), quiz.findViewById(R.id.txtOption4)};
        assertEquals("अर्थ " + word, options[quiz.question - 1].getText().toString());
        ((View) options[quiz.question - 1].getParent()).performClick();
        quiz.actionSubmit(null);
        assertEquals("4", sto.getValueString("points"));
        assertEquals("1", sto.getValueString("correct"));

        String answer = options[quiz.question - 1].getText().toString();
        ((View) options[quiz.question % 4].getParent()).performClick();
        quiz.actionSubmit(null);
        assertEquals("2", sto.getValueString("points"));
        assertEquals("1", sto.getValueString("incorrect"));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.layoutWrong).getVisibility());
        assertEquals("Answer: " + answer, text(quiz, R.id.corrAnswer));
    }

    @Test
    public void theHindiQuizAsksForTheWord() {
        GameObjectiveActivity quiz = quiz("hi");
        assertEquals("Hindi to English", quiz.getSupportActionBar().getTitle());
        assertTrue(text(quiz, R.id.txtQuestion).startsWith("Word Hint: अर्थ word"));
        assertEquals(text(quiz, R.id.txtQuestion).substring("Word Hint: अर्थ ".length()), quiz.answer_str);
        assertTrue(text(quiz, R.id.txtOption1).startsWith("Word"));
    }

    @Test
    public void fillInTheBlanksScoresTheHiddenLetters() {
        new TLHelper(RuntimeEnvironment.getApplication()); // as the Games tab does before a game opens
        GameFillActivity fill = Robolectric.buildActivity(GameFillActivity.class).setup().get();
        assertEquals("Fill in Blanks", fill.getSupportActionBar().getTitle());
        String word = fill.answer_str;
        assertEquals("अर्थ " + word, text(fill, R.id.txtHintMeaning));
        int hidden = 0;
        for (int i = 0; i < word.length(); i++) {
            if (fill.qEditText.get(i).getVisibility() == View.VISIBLE) {
                hidden++;
                assertEquals("", fill.qEditText.get(i).getText().toString());
                fill.qEditText.get(i).setText(word.substring(i, i + 1).toUpperCase());
            }
        }
        assertTrue(hidden == 1 || hidden == 2);
        assertEquals(View.INVISIBLE, fill.qLayouts.get(9).getVisibility());
        fill.actionSubmit(null);
        assertEquals("4", sto.getValueString("points"));
        assertEquals("1", sto.getValueString("correct"));

        String next = fill.answer_str;
        fill.actionSubmit(null);
        assertEquals("2", sto.getValueString("points"));
        assertEquals("Answer: " + next, text(fill, R.id.corrAnswer));
    }

    @Test
    public void anInterstitialShowsOnlyAfterItsCoolDownAndIsLoadedAgain() {
        GameObjectiveActivity quiz = quiz("eng");
        quiz.actionNext(null);
        assertFalse(quiz.adShow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(quiz.adShow);
        quiz.actionNext(null);
        assertFalse(quiz.adShow);
        assertNotNull(quiz.mInterstitialAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(quiz.adShow);
    }
}
