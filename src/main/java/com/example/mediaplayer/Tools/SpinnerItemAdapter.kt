/*
 * Draws SpinnerModel rows for a Spinner and treats position 0 as a disabled hint. In the closed
 * view the hint is white at 15sp. In the drop-down the hint is grey with no icon, and every other
 * row shows its icon beside the text. Both views inflate R.layout.spinner_text and reuse a
 * recycled row when one is passed in.
 */
package com.example.mediaplayer.Tools

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.example.mediaplayer.R
import com.example.mediaplayer.models.SpinnerModel

class SpinnerItemAdapter(
    spinner: Spinner,
    context: Context, resource: Int,
    textViewResourceId: Int,
    objects: List<SpinnerModel>,
    objects1: ArrayList<SpinnerModel>
) :
    ArrayAdapter<SpinnerModel>(context, resource, textViewResourceId, objects) {

    val inflater=LayoutInflater.from(getContext())




    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var row = convertView
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_text, parent, false)
        }
        val view: TextView = row!!.findViewById(R.id.spinner_txt)
        view.text = getItem(position)?.text
        if (position == 0)
            view.setTextColor(Color.GRAY)
        else {
            // Every entry after position 0 needs a non-null icon, because the !! throws otherwise.
            // The drawable is placed to the right of the text with 12 pixels of padding.
            view.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, getItem(position)?.icon!!, 0
            )
            view.compoundDrawablePadding = 12
        }
        return row!!
    }

    override fun getView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {

        var row = convertView
        if (row == null)
            row = inflater.inflate(R.layout.spinner_text, parent, false)
        val view: TextView = row!!.findViewById(R.id.spinner_txt)
        view.text = getItem(position)?.text
        if (position == 0) {
            view.setTextColor(Color.WHITE)
            view.textSize = 15F
        }
        return row!!
    }

    // The first entry is only a hint and cannot be selected.
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }
}
