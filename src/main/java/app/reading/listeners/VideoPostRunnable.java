/*
 * Queues the activity's positionUpdater on the video view's message queue when run.
 */
package app.reading.listeners;

import android.widget.VideoView;

import com.example.mediaplayer.Reading.ReadingActivityTheme1;

/**
 * Posts the activity's position updater to the video view.
 */
public final class VideoPostRunnable implements Runnable {
   public final ReadingActivityTheme1 activity;
   public final VideoView videoView;
   @Override
   public final void run() {
      // post defers the updater to the main thread after work already queued, instead of running
      // it inside this call.
      videoView.post(activity.positionUpdater);
   }

   public VideoPostRunnable(ReadingActivityTheme1 activity, VideoView videoView) {
      this.activity = activity;
      this.videoView = videoView;
   }
}
