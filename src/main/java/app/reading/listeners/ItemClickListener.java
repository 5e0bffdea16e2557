/*
 * Click handler that captures a ManagerReadingBtnController, a BreakTimeModel, a view and a label
 * when it is built. On each click it passes them, together with the clicked view, to the
 * activity's editEngStartBack.
 */
package app.reading.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.mediaplayer.Manager.ManagerReadingBtnController;
import com.example.mediaplayer.Reading.ReadingActivityTheme1;
import com.example.mediaplayer.models.BreakTimeModel;

public final class ItemClickListener implements View.OnClickListener {
    public final ReadingActivityTheme1 activity;
    public final ManagerReadingBtnController controller;
    public final BreakTimeModel model;
    public final View view;
    public final TextView label;

    public ItemClickListener(ReadingActivityTheme1 activity, ManagerReadingBtnController controller, BreakTimeModel model, View view, TextView label) {
        this.activity = activity;
        this.controller = controller;
        this.model = model;
        this.view = view;
        this.label = label;
    }

    @Override
    public final void onClick(View it) {
        // All of the work happens in the activity. This listener only carries values fixed at
        // construction, so they are the same on every click.
        activity.editEngStartBack(controller, model, view, label, it);
    }
}
