/*
 * Writes an int, fixed at construction, into the activity's timeMilisText.
 */
package app.reading.listeners;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class SetTextRunnable implements Runnable {
    public final ReadingActivityTheme1 activity;
    public final int value;

    public SetTextRunnable(ReadingActivityTheme1 activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        // Appending "" turns the number into decimal text, so 1500 is shown as "1500".
        activity.timeMilisText.setText(value + "");
    }
}
