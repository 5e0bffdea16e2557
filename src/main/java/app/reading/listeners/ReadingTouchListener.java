/*
 * Forwards each touch on a ReadingActivityTheme1 view to the activity's onRootTouch.
 */
package app.reading.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class ReadingTouchListener implements View.OnTouchListener {
    public final ReadingActivityTheme1 activity;

    public ReadingTouchListener(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.onRootTouch(v,event);
        // Returning false leaves the event unconsumed, so the view's own handling, such as
        // scrolling, still runs.
        return false;
    }
}
