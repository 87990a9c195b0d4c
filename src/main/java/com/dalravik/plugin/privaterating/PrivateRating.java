/*
 * Builds and shows a rating dialog whose texts and threshold come from fields set through the
 * setters before showDialog is called. The label, thank-you text and initial button texts are read
 * when the dialog is built, while feedbackThreshold and the two submit labels are read each time
 * the rating changes. A rating-bar listener toggles the feedback box and the positive button's
 * label against the threshold and reports each change to the callback. Submit reports the rating
 * and text, swaps the review panel for the thank-you panel and relabels the negative button to
 * Close, which dismisses the dialog.
 */
package com.dalravik.plugin.privaterating;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class PrivateRating {

    String label = "Hope you are happy with this app, please take a minute to review it here";
    String thankYouMsg = "Thanks for your awesome review.";
    String buttonSubmitText = "Submit";
    String buttonCancelText = "Cancel";
    String buttonCloseText = "Close";
    String buttonSubmitThresholdText = "Submit on Playstore";

    /**
     * Ratings strictly above this count as high; with 4, a 5 hides the feedback box and shows the
     * store label, while 1 to 4 show the box.
     */
    int feedbackThreshold = 4;

    public void setLabel(String txt) {
        label = txt;
    }



    public void setFeedbackThreshold(int threshold) {
        feedbackThreshold = threshold;
    }


    public void setThankyouMessage(String txt) {
        thankYouMsg = txt;
    }

    public void setButtonSubmitText(String txt) {
        buttonSubmitText = txt;
    }


    public void setButtonSubmitThresholdText(String txt) {
        buttonSubmitThresholdText= txt;
    }


    public void setButtonCancelText(String txt) {
        buttonCancelText = txt;
    }


    public void setButtonCloseText(String txt) {
        buttonCloseText = txt;
    }

    /**
     * Listeners read this field when an event fires, so they act on whichever dialog showDialog
     * created last.
     */
    AlertDialog alertDialog;

    public void showDialog(final Context context,final OnDialogClosed onDialogClosed) {

        LayoutInflater factory = LayoutInflater.from(context);

        View dialog = factory.inflate(R.layout.prompt_rating_box, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Overridden by the setCancelable(true) call below before create, so the dialog ends up
        // cancelable.
        builder.setCancelable(false);
        builder.setTitle("");
        builder.setView(dialog);



        TextView errorMessage = dialog.findViewById(R.id.errorMessage);
        TextView feedbackMessage = dialog.findViewById(R.id.txtMessage);
        TextView feedbackThanksMsg = dialog.findViewById(R.id.txtThanksMessage);
        feedbackMessage.setText(this.label);
        feedbackThanksMsg.setText(this.thankYouMsg);


        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        final EditText txtFeedback = dialog.findViewById(R.id.txtFeedback);

        final View layoutReview = dialog.findViewById(R.id.layoutReview);
        final View layoutThanks = dialog.findViewById(R.id.layoutThanks);

        layoutReview.setVisibility(View.VISIBLE);
        layoutThanks.setVisibility(View.GONE);

        // Set before the listener is attached, so this reset triggers no onChange.
        ratingBar.setRating(0);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Zero hides the box as well, so it appears only for a rating from above zero up
                // to the threshold.
                if (v == 0 || v > feedbackThreshold) {
                    txtFeedback.setVisibility(View.GONE);
                } else {
                    txtFeedback.setVisibility(View.VISIBLE);
                }

                if (v > feedbackThreshold) {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonSubmitThresholdText);
                } else {
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(buttonSubmitText);
                }

                // The cast truncates, so a half-star value such as 3.5 is reported as 3.
                onDialogClosed.onChange((int) v);
            }
        });



        errorMessage.setVisibility(View.GONE);


        // No click handlers are given here because the default ones dismiss the dialog; real
        // handlers are attached in onShow once the buttons exist.
        builder.setCancelable(true).setPositiveButton(buttonSubmitText, null).setNegativeButton(buttonCancelText, null);
        // Back or a tap outside cancels the dialog, which is reported like the Cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDialogClosed.onCancel();
            }
        });


        alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns null before the dialog is shown, which is why the buttons are
                // wired in this listener.
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Replacing the button's click listener keeps the dialog open after
                            // Submit; the text is read even if the feedback box is hidden.
                            onDialogClosed.onSubmit((int) (ratingBar.getRating()), txtFeedback.getText().toString());
                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(buttonCloseText);
                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                            layoutReview.setVisibility(View.GONE);
                            layoutThanks.setVisibility(View.VISIBLE);
                    }
                });

                Button negativeButton  = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#999999"));
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dismiss does not fire the cancel listener, so onCancel is reported once
                        // here.
                        alertDialog.dismiss();
                        onDialogClosed.onCancel();
                    }
                });
            }
        });

        alertDialog.show();

    }

    /**
     * onChange fires on each rating change, onSubmit on each Submit click, and onCancel for back,
     * outside taps and the Cancel or Close button.
     */
    public interface OnDialogClosed {
        // callback
        void onCancel();
        void onChange(int val);
        void onSubmit(int val, String txt);
    }
}
