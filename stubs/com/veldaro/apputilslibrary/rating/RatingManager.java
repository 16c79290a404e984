/*
 * Stand-in for RatingManager of the author's "apputilslibrary" (package
 * com.veldaro.apputilslibrary.rating), a separate library module that is neither in this
 * repository nor served by a package registry. Written from its one caller,
 * helper.Helper.showRatingDialog: the app's own rating prompt, a dialog with five stars.
 */
package com.veldaro.apputilslibrary.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RatingBar;

public class RatingManager {

    /** Ratings from this many stars up are sent to the store page, lower ones to feedback. */
    private static final int GOOD_RATING = 4;

    public interface RatingListener {
        void ratingClicked();

        void neverShowClicked();

        void feedbackClicked();
    }

    private final Context mContext;
    private final RatingListener mListener;

    public RatingManager(Context context, RatingListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Shows the prompt unless neverShow is set (the user already rated or asked never to be
     * asked). dontShow adds a "Don't show again" button. Tapping a star closes the dialog and
     * calls ratingClicked (4 or 5 stars) or feedbackClicked (1 to 3 stars).
     */
    public void showRatingDialogue(boolean dontShow, boolean neverShow) {
        if (neverShow) {
            return;
        }

        RatingBar ratingBar = new RatingBar(mContext);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setRating(0);
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(ratingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("Enjoying the keyboard?")
                .setMessage("Tap a star to rate it.")
                .setView(frame)
                .setNegativeButton("Not now", null);
        if (dontShow) {
            builder.setNeutralButton("Don't show again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.neverShowClicked();
                }
            });
        }
        final AlertDialog dialog = builder.show();

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser || rating < 1) {
                    return;
                }
                dialog.dismiss();
                if (rating >= GOOD_RATING) {
                    mListener.ratingClicked();
                } else {
                    mListener.feedbackClicked();
                }
            }
        });
    }
}
