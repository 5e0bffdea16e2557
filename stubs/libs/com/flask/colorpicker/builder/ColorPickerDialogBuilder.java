// Stand-in for the colour-picker library, which the Maven registry does not serve; written from the app's calls.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/** Builds an AlertDialog holding a ColorPickerView; its positive button hands over the chosen colour. */
public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder dialog;
    private final ColorPickerView picker;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.dialog = new AlertDialog.Builder(context);
        this.picker = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        picker.setSelectedColor(color);
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        picker.setWheelType(type);
        return this;
    }

    /** Swatches per row and column. */
    public ColorPickerDialogBuilder density(int density) {
        picker.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        picker.addOnColorSelectedListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        dialog.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    int color = picker.getSelectedColor();
                    // The stub passes an array holding only the chosen colour as allColors. The
                    // library's builder instead passes the colours the picker itself holds.
                    listener.onClick(d, color, new Integer[] {color});
                }
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        if (picker.getParent() instanceof ViewGroup) {
            ((ViewGroup) picker.getParent()).removeView(picker);
        }
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(context);
        frame.setPadding(padding, padding, padding, 0);
        frame.addView(picker, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        dialog.setView(frame);
        return dialog.create();
    }
}
