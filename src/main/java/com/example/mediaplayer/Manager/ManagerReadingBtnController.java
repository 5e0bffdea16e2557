/*
 * Moves the boundaries of break entries and redraws the matching rows of a LinearLayout. The
 * entries live in the static list ReadingActivityTheme1.breakTimeModelArrayList, and each holds an
 * audio start and end time plus start and end character offsets into the static persianText and
 * englishText. Time edits move a bound by 5 and text edits move a character offset by 1, each only
 * while a guard keeps that bound in order. Flags read from SharedController decide whether a moved
 * bound also drags the neighbouring entry's adjoining bound. The entry at index is drawn by child
 * index - 1. Each method wraps its body in a catch-all, so a bad index returns silently and keeps
 * any change already made.
 */
package com.example.mediaplayer.Manager;

import static com.example.mediaplayer.Reading.ReadingActivityTheme1.englishText;
import static com.example.mediaplayer.Reading.ReadingActivityTheme1.persianText;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.dataControllers.SharedController;
import com.example.mediaplayer.models.BreakTimeModel;

/**
 * Keeps no break data of its own; every edit goes to the static list in ReadingActivityTheme1, so
 * each holder of that list sees the change at once.
 */
public class ManagerReadingBtnController {
    private AppCompatActivity activity;
    private Context context;

    /**
     * The context must be an AppCompatActivity, because it is cast here and a ClassCastException
     * would escape the constructor; the activity is used only for runOnUiThread.
     */
    public ManagerReadingBtnController(Context context) {
        this.context = context;
        activity = (AppCompatActivity) context;
    }

    //وقت شکست جدول
    public void editor_end_time_Back(BreakTimeModel model, int index) {
        try {
            // The end moves back by 5 only if it stays after the start: start 10, end 20 gives 15
            // > 10, so the end becomes 15, while end 15 gives 10 > 10 and nothing changes. The new
            // value is computed from model but written to the list entry at index, so model is
            // expected to be that same entry.
            if ((model.getEndBreakTime() - 5) > model.getStartBreakTime()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setEndBreakTime(model.getEndBreakTime() - 5);
                // With audio end-to-start linking on, the next entry's start is also pulled back
                // by 5 without a check of its own; on the last entry get(index + 1) throws and the
                // catch ends the call after this end has already moved.
                if (SharedController.Companion.getAudioEndToStart(context)) {
                    ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1)
                            .setStartBreakTime(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartBreakTime() - 5);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void editor_end_time_Fwd(BreakTimeModel model, int index) {
        try {
            // The guard compares start + 5 with the current end: start 10, end 20 passes (15 < 20)
            // and the end becomes 25, while start 16, end 20 does not pass.
            if ((model.getStartBreakTime() + 5) < model.getEndBreakTime()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setEndBreakTime(model.getEndBreakTime() + 5);

                // The next entry's start moves forward by the same 5, so if it equalled this end
                // before, the two stay equal.
                if (SharedController.Companion.getAudioEndToStart(context)) {
                    ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1)
                            .setStartBreakTime(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartBreakTime() + 5);
                }
            }
        } catch (Exception ex) {
        }
    }

    public void editor_start_time_Back(BreakTimeModel model, int index) {
        try {
            // Keeps the start at zero or above: start 5 becomes 0, while start 4 stays 4. No
            // neighbour is touched.
            if (model.getStartBreakTime() >= 5) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setStartBreakTime(model.getStartBreakTime() - 5);
            }
        } catch (Exception ex) {
        }
    }

    public void editor_start_time_Fwd(BreakTimeModel model, int index) {
        try {
            // The start advances only while it stays before the end: start 10, end 20 becomes 15,
            // while start 15, end 20 stays.
            if ((model.getStartBreakTime() + 5) < model.getEndBreakTime()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setStartBreakTime(model.getStartBreakTime() + 5);
            }
        } catch (Exception ex) {
        }
    }

    //شکست فارسی
    public void editor_per_startBack(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // Both offsets must be above zero, so the new start is at least 0 and substring never
            // gets a negative begin. Example: start 12, end 20 becomes start 11, and the row shows
            // persianText characters 11 to 19.
            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartPerCharIndex() > 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex() > 0) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setStartPerCharIndex(model.getStartPerCharIndex() - 1);
                // Entry index is drawn by child index - 1, so index must be at least 1; for index
                // 0 getChildAt returns null and the call ends in the catch after the start has
                // changed.
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_per);
                // runOnUiThread runs the block at once when already on the UI thread, so
                // exceptions inside it reach the outer catch; from another thread the block is
                // queued and the outer catch does not cover it.
                activity.runOnUiThread(() -> {
                    txVBreak.setText(persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex()));
                    // With Persian start-to-end linking on, the previous entry's end follows this
                    // start back by one. The character this row gains is taken from the previous
                    // row.
                    if (SharedController.Companion.getPerStartToEnd(context)) {
                        try {
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).setEndPerCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndPerCharIndex() - 1);
                            // The previous row, child index - 2, is redrawn only while both of its
                            // offsets are non-negative; for index 1 that child is missing and the
                            // inner catch absorbs the failure.
                            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndPerCharIndex() >= 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartPerCharIndex() >= 0) {

                                String shekanmodeSecendWord = persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndPerCharIndex());
                                ((TextView) mainLinear.getChildAt(index - 2).findViewById(R.id.item_mngreading_per)).setText(shekanmodeSecendWord);
                            }

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    public void editor_per_startFwd(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The start may advance until it equals the end, which leaves the row empty: start 19,
            // end 20 becomes 20, and substring(20, 20) is "".
            if (model.getStartPerCharIndex() < model.getEndPerCharIndex()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setStartPerCharIndex(model.getStartPerCharIndex() + 1);
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_per);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex()));

                    // The previous entry's end grows by one to stay joined to this start, e.g.
                    // start 7 to 8 moves the previous end from 7 to 8; this branch has no inner
                    // catch of its own.
                    if (SharedController.Companion.getPerStartToEnd(context)) {
                        ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).setEndPerCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndPerCharIndex() + 1);
                        String shekanmodeSecendWord = persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndPerCharIndex());
                        ((TextView) mainLinear.getChildAt(index - 2).findViewById(R.id.item_mngreading_per)).setText(shekanmodeSecendWord);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public void editor_per_endFwd(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The end stops at persianText.length(), the largest end substring accepts: with a
            // 50-character text, end 49 becomes 50 and end 50 stays.
            if (model.getEndPerCharIndex() < persianText.length()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setEndPerCharIndex(model.getEndPerCharIndex() + 1);
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_per);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex()));
                    // With Persian end-to-start linking on, the next entry, drawn by child index,
                    // gives up the character this row just took.
                    if (SharedController.Companion.getPerEndToStart(context)) {
                        //Access to next textView and Decrease word
                        try {
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).setStartPerCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartPerCharIndex() + 1);
                            // On the last entry the get above throws and the inner catch leaves
                            // only this row updated.
                            String firstWordNext = persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndPerCharIndex());
                            ((TextView) mainLinear.getChildAt(index).findViewById(R.id.item_mngreading_per)).setText(firstWordNext);
                        } catch (Exception ex) {
                        }
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    public void editor_per_endBack(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The end moves back only while it is above the start, so the row can still be drawn.
            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex() > model.getStartPerCharIndex()) {
                // Example: start 5, end 8 becomes end 7, and the row shows characters 5 and 6; end
                // 6 would drop to 5, equal to the start, and show an empty row.
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setEndPerCharIndex(model.getEndPerCharIndex() - 1);
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_per);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex()));
                    if (SharedController.Companion.getPerEndToStart(context)) {
                        try {
                            // The next start is copied from this entry's new end rather than
                            // shifted by one, so the two rows join at this boundary whatever gap
                            // was there: end 20 to 19 sets the next start to 19.
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).setStartPerCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndPerCharIndex());

                            // The next row is redrawn only when both its offsets are non-negative.
                            // If the next end is below the new start, substring throws and the
                            // inner catch leaves that view unchanged while its start has already
                            // moved.
                            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndPerCharIndex() >= 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartPerCharIndex() >= 0) {

                                String firstWordNext = persianText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartPerCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndPerCharIndex());
                                ((TextView) mainLinear.getChildAt(index).findViewById(R.id.item_mngreading_per)).setText(firstWordNext);
                            }

                        } catch (Exception ex) {
                        }
                    }

                });
            }
        } catch (Exception ex) {
        }
    }


    //شکست  انگلیسی
    public void editor_eng_startBack(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // Same guard as the Persian version, on the English offsets: start 3, end 9 becomes
            // start 2, and the row shows englishText characters 2 to 8.
            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartEngCharIndex() > 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex() > 0) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setStartEngCharIndex(model.getStartEngCharIndex() - 1);
                // English text sits under its own view id in the same row, child index - 1, so
                // Persian and English edits for one entry change one row.
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_eng);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex()));
                    // Gated by the English start-to-end flag, which is separate from the Persian
                    // one, so the two languages link independently.
                    if (SharedController.Companion.getEngStartToEnd(context)) {
                        //Access to previous textView and shorten its word
                        try {
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).setEndEngCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndEngCharIndex() - 1);
                            // Child index - 2 is redrawn only while both offsets of the previous
                            // entry are non-negative.
                            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndEngCharIndex() >= 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartEngCharIndex() >= 0) {

                                String shekanmodeSecendWord = englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndEngCharIndex());
                                ((TextView) mainLinear.getChildAt(index - 2).findViewById(R.id.item_mngreading_eng)).setText(shekanmodeSecendWord);
                            }

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    public void editor_eng_startFwd(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The start can reach the end and leave an empty row, as in the Persian forward case.
            if (model.getStartEngCharIndex() < model.getEndEngCharIndex()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setStartEngCharIndex(model.getStartEngCharIndex() + 1);
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_eng);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex()));

                    // The previous entry's end grows by one to stay joined: this start 7 to 8
                    // moves the previous end from 7 to 8.
                    if (SharedController.Companion.getEngStartToEnd(context)) {
                        ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).setEndEngCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndEngCharIndex() + 1);
                        String shekanmodeSecendWord = englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index - 1).getEndEngCharIndex());
                        ((TextView) mainLinear.getChildAt(index - 2).findViewById(R.id.item_mngreading_eng)).setText(shekanmodeSecendWord);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    public void editor_eng_endFwd(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The end grows only up to englishText.length(), so substring never runs past the text.
            if (model.getEndEngCharIndex() < englishText.length()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index)
                        .setEndEngCharIndex(model.getEndEngCharIndex() + 1);
                // The row view is looked up with the same index - 1 shift as in the other text
                // methods.
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_eng);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex()));
                    if (SharedController.Companion.getEngEndToStart(context)) {
                        //Access to next textView and Decrease word
                        try {
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).setStartEngCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartEngCharIndex() + 1);
                            // Without a next entry the get above throws, and the inner catch
                            // leaves only this row updated.
                            String firstWordNext = englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndEngCharIndex());
                            ((TextView) mainLinear.getChildAt(index).findViewById(R.id.item_mngreading_eng)).setText(firstWordNext);
                        } catch (Exception ex) {
                        }
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    public void editor_eng_endBack(BreakTimeModel model, int index, TextView textView, LinearLayout mainLinear) {
        try {
            // The end moves back only while above the start, so it can reach the start and leave
            // an empty row: start 4, end 5 becomes end 4.
            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex() > model.getStartEngCharIndex()) {
                ReadingActivityTheme1.breakTimeModelArrayList.get(index).setEndEngCharIndex(model.getEndEngCharIndex() - 1);
                TextView txVBreak = mainLinear.getChildAt(index - 1).findViewById(R.id.item_mngreading_eng);
                activity.runOnUiThread(() -> {
                    txVBreak.setText(englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex()));
                    if (SharedController.Companion.getEngEndToStart(context)) {
                        try {
                            // As in the Persian version, the next start is copied from this
                            // entry's new end, joining the two rows at that boundary.
                            ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).setStartEngCharIndex(ReadingActivityTheme1.breakTimeModelArrayList.get(index).getEndEngCharIndex());

                            // The next row, child index, is redrawn only when both its offsets are
                            // non-negative.
                            if (ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndEngCharIndex() >= 0 && ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartEngCharIndex() >= 0) {

                                String firstWordNext = englishText.substring(ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getStartEngCharIndex(), ReadingActivityTheme1.breakTimeModelArrayList.get(index + 1).getEndEngCharIndex());
                                ((TextView) mainLinear.getChildAt(index).findViewById(R.id.item_mngreading_eng)).setText(firstWordNext);
                            }

                        } catch (Exception ex) {
                        }
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

}
