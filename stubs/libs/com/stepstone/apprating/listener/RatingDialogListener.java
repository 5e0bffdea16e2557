// Stand-in for the app-rating dialog library, which the Maven registry does not serve; written from the app's calls.
package com.stepstone.apprating.listener;

/** The button callbacks of an AppRatingDialog. */
public interface RatingDialogListener {

    /** {@code rate} is 1 to 5; {@code comment} is the text typed, "" when none (never null). */
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
