/*
 * On each click, shows the spinner when the checkbox is checked and removes it from the layout
 * otherwise.
 */
package app.reading.listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

public final class SpinnerToggleListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final Spinner spinner;

    public SpinnerToggleListener(CheckBox checkBox, Spinner spinner) {
        this.checkBox = checkBox;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View it) {
        int visibility;
        // The checkbox is read when the click arrives, so a listener set on that checkbox sees the
        // state after the toggle.
        if (checkBox.isChecked()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        spinner.setVisibility(visibility);
    }
}
