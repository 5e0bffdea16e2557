/*
 * Builds and shows the per-item reading options dialog on each click. Its controls call back into
 * the activity with the texts, position and break time captured at construction. The bug report
 * link goes to reportBugClicked. Ticking repeat play is handled by a SpinnerToggleListener tied to
 * the spinner. The register button passes both checkboxes, the spinner and the dialog to
 * onRepeatConfirmed.
 */
package app.reading.listeners;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.mediaplayer.R;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.models.BreakTimeModel;

import java.util.Objects;

/**
 * Opens the reading options dialog (bug report, current/repeat play and repeat count).
 */
public final class ReadingDialogClickListener implements View.OnClickListener {
   public final ReadingActivityTheme1 activity;
   public final TextView englishView;
   public final TextView persianView;
   public final int position;
   public final BreakTimeModel breakTime;
   @Override
   public final void onClick(View view) {
      Dialog dialog = new Dialog(activity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Window window = dialog.getWindow();
      // Throws NullPointerException if the dialog has no window, before anything is shown.
      Objects.requireNonNull(window);
      // A transparent window background leaves only the inflated layout visible, with no default
      // dialog frame behind it.
      window.setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setContentView(R.layout.dialog_reading);
      Button button = dialog.findViewById(R.id.reading_register_btn);
      TextView bugReport = dialog.findViewById(R.id.reading_bug_report);
      CheckBox currPlay = dialog.findViewById(R.id.reading_currentplay);
      CheckBox repeatPlay = dialog.findViewById(R.id.reading_repeatplay);
      Spinner spinner = dialog.findViewById(R.id.reading_spinner);
      // The repeat counts offered are 1 to 9, held as strings.
      String[] items = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"};
      ArrayAdapter adapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.spinner_text, R.id.spinner_txt, items);
      spinner.setAdapter(adapter);
      // Index 2 preselects "3".
      spinner.setSelection(2);
      bugReport.setOnClickListener((View it) -> {
         activity.reportBugClicked(englishView, persianView, dialog, it);
      });
      repeatPlay.setOnClickListener(new SpinnerToggleListener(repeatPlay, spinner));
      // The handler receives the controls themselves, so it reads their state when the button is
      // pressed, not when the dialog opened.
      button.setOnClickListener((View it) -> {
         activity.onRepeatConfirmed(currPlay, repeatPlay, position, breakTime, spinner, dialog, it);
      });
      dialog.show();
   }

   public ReadingDialogClickListener(ReadingActivityTheme1 activity, TextView englishView, TextView persianView, int position, BreakTimeModel breakTime) {
      this.activity = activity;
      this.englishView = englishView;
      this.persianView = persianView;
      this.position = position;
      this.breakTime = breakTime;
   }
}
