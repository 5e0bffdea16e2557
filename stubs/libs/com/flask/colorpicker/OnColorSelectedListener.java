// Stand-in for the colour-picker library, which the Maven registry does not serve; written from the app's calls.
package com.flask.colorpicker;

/** Told each time the user picks a colour in a ColorPickerView. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
