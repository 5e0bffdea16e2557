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
        CheckBox checkBox = this.checkBox;
        Spinner spinner = this.spinner;
        int i;
        // Follows the box's state after the click; GONE rather than INVISIBLE, so an unchecked box
        // frees the spinner's space.
        if (checkBox.isChecked()) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        spinner.setVisibility(i);
    }
}
