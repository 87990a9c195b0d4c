/*
 * Shows the PrivateRating dialog on a plain AppCompatActivity and records each OnDialogClosed
 * callback as a string in reports, so tests can assert the order of change, submit and cancel
 * events. The dialog is shown in the setup method, and the main looper is idled before any test
 * reads its views. view looks up a child by id inside rating.alertDialog.
 */
package com.dalravik.plugin.privaterating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateRatingTest {
    private final List<String> reports = new ArrayList<>();
    private PrivateRating rating;

    @Before
    public void show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        rating = new PrivateRating();
        rating.showDialog(activity, new PrivateRating.OnDialogClosed() {
            public void onCancel() {
                reports.add("cancel");
            }

            public void onChange(int val) {
                reports.add("change " + val);
            }

            public void onSubmit(int val, String txt) {
                reports.add("submit " + val + " " + txt);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return rating.alertDialog.findViewById(id);
    }

    @Test
    public void submitReportsTheRatingAndTextThenThanks() {
        assertTrue(((TextView) view(R.id.txtMessage)).getText().toString().startsWith("Hope you are happy"));
        // The bar starts at 0, and no change is reported until it is set.
        assertEquals(0f, ((RatingBar) view(R.id.ratingBar)).getRating(), 0f);
        ((RatingBar) view(R.id.ratingBar)).setRating(3);
        // Setting 3 fires onChange with 3 and leaves the feedback box visible.
        assertEquals(View.VISIBLE, view(R.id.txtFeedback).getVisibility());
        ((EditText) view(R.id.txtFeedback)).setText("More words");
        // Submit passes the rating and the typed text to onSubmit. It then swaps the review layout
        // for the thanks layout and renames the negative button to Close.
        rating.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutThanks).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutReview).getVisibility());
        assertEquals("Close", rating.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        rating.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Closing after a submit still reports cancel, so a caller sees submit followed by cancel.
        assertEquals(List.of("change 3", "submit 3 More words", "cancel"), reports);
    }

    @Test
    public void aRatingAboveTheThresholdHidesTheFeedbackBox() {
        ((RatingBar) view(R.id.ratingBar)).setRating(5);
        // At 5 the feedback box hides and the positive button names the Play Store. Going back to
        // 4 restores both, so the split lies between 4 and 5.
        assertEquals(View.GONE, view(R.id.txtFeedback).getVisibility());
        assertEquals("Submit on Playstore", rating.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ((RatingBar) view(R.id.ratingBar)).setRating(4);
        assertEquals(View.VISIBLE, view(R.id.txtFeedback).getVisibility());
        assertEquals("Submit", rating.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void backClosesTheDialogAndReportsCancel() {
        rating.alertDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rating.alertDialog.isShowing());
        // Back dismisses the dialog and reports only cancel: with the rating never set, no change
        // event comes first.
        assertEquals(List.of("cancel"), reports);
    }
}
