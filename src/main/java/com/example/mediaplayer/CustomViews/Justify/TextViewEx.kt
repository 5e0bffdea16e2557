/*
 * Adds a justify switch to setText and an alignment setter that turns a Paint.Align into view
 * gravity; each only sets a view property, so they can be called in any order.
 */
package com.example.mediaplayer.CustomViews.Justify

import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that can justify its text; setTextAlign picks the side short lines keep to.
 */
class TextViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setText(text: CharSequence, justify: Boolean) {
        // justificationMode exists only from API 26, so on older devices the flag is ignored and
        // the text is set as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            justificationMode = if (justify) Layout.JUSTIFICATION_MODE_INTER_WORD else Layout.JUSTIFICATION_MODE_NONE
        setText(text)
    }

    fun setTextAlign(align: Paint.Align) {
        // Assigning gravity replaces the whole previous value, not only its horizontal part.
        gravity = when (align) {
            Paint.Align.LEFT -> Gravity.LEFT
            Paint.Align.RIGHT -> Gravity.RIGHT
            Paint.Align.CENTER -> Gravity.CENTER_HORIZONTAL
        }
    }
}
