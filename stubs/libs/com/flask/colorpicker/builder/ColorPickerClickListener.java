// Stand-in for the colour-picker library, which the Maven registry does not serve; written from the app's calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** The positive button of a colour-picker dialog: the chosen colour, and all colours offered as chosen (just that one). */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
