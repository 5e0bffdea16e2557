/*
 * Seeks the shared AppContoller.mediaPlayer to the position carried by the launch intent's seekBar
 * extra, and logs that position under the tag ppox first.
 */
package app.reading.listeners;

import android.util.Log;

import com.example.mediaplayer.AppContoller;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;

public final class SeekFromIntentRunnable implements Runnable {
    public final ReadingActivityTheme1 activity;

    public SeekFromIntentRunnable(ReadingActivityTheme1 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the extra is absent, -10 is used and passed to seekTo unchanged.
        int seekBar = activity.getIntent().getIntExtra("seekBar", -10);
        Log.i("ppox", "POX:" + seekBar);
        AppContoller.mediaPlayer.seekTo(seekBar);
    }
}
