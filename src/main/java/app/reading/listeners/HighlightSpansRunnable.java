/*
 * Repaints the reading texts so that only the current audio segment stands out. For the English
 * spannable and then the Persian one, it paints everything up to the last break time's end white,
 * then paints the segment at lastAudioPos in highlightColor. Finally it pushes both spannables
 * back into their text views. Segment bounds come from activity.breakTimes; if that list is empty,
 * both attempts throw and nothing is highlighted.
 */
package app.reading.listeners;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.example.mediaplayer.Reading.ReadingActivityTheme2;

/**
 * Clears the highlight of both texts and highlights the current segment,
 * retrying with end indexes one less if the first attempt fails.
 */
public final class HighlightSpansRunnable implements Runnable {
   public final ReadingActivityTheme2 activity;
   @Override
   public final void run() {
      try {
         // The last break time's end bounds the whole text, so the white span covers every
         // segment; setSpan throws if an end lies past the spannable's length.
         activity.englishSpannable.setSpan(new BackgroundColorSpan(Color.WHITE), 0, activity.breakTimes.get(activity.breakTimes.size() - 1).getEndEngCharIndex(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         activity.englishSpannable.setSpan(new BackgroundColorSpan(activity.highlightColor), activity.breakTimes.get(activity.lastAudioPos).getStartEngCharIndex(), activity.breakTimes.get(activity.lastAudioPos).getEndEngCharIndex(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      } catch (Exception e) {
         // Retry with both ends one lower: an end of 120 on a 119-character text becomes 119. If
         // this also throws, the English text keeps whatever spans were already set.
         try {
            activity.englishSpannable.setSpan(new BackgroundColorSpan(Color.WHITE), 0, activity.breakTimes.get(activity.breakTimes.size() - 1).getEndEngCharIndex() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            activity.englishSpannable.setSpan(new BackgroundColorSpan(activity.highlightColor), activity.breakTimes.get(activity.lastAudioPos).getStartEngCharIndex(), activity.breakTimes.get(activity.lastAudioPos).getEndEngCharIndex() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         } catch (Exception e1) {
         }
      }

      try {
         activity.persianSpannable.setSpan(new BackgroundColorSpan(Color.WHITE), 0, activity.breakTimes.get(activity.breakTimes.size() - 1).getEndPerCharIndex(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         activity.persianSpannable.setSpan(new BackgroundColorSpan(activity.highlightColor), activity.breakTimes.get(activity.lastAudioPos).getStartPerCharIndex(), activity.breakTimes.get(activity.lastAudioPos).getEndPerCharIndex(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      } catch (Exception e) {
         try {
            activity.persianSpannable.setSpan(new BackgroundColorSpan(Color.WHITE), 0, activity.breakTimes.get(activity.breakTimes.size() - 1).getEndPerCharIndex() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            activity.persianSpannable.setSpan(new BackgroundColorSpan(activity.highlightColor), activity.breakTimes.get(activity.lastAudioPos).getStartPerCharIndex(), activity.breakTimes.get(activity.lastAudioPos).getEndPerCharIndex() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         } catch (Exception e1) {
         }
      }

      // Reassigning the spannables makes the views show the new spans; this runs even when every
      // attempt failed.
      activity.englishView.setText(activity.englishSpannable);
      activity.persianView.setText(activity.persianSpannable);
   }

   public HighlightSpansRunnable(ReadingActivityTheme2 activity) {
      this.activity = activity;
   }
}
