/*
 * Builds a section-switching Spinner and starts the matching activity when the user picks a row.
 * setUpSpinner runs the whole flow. It asks getListWithoutTag for a hint row plus every section
 * except the current one. It gives that list to SpinnerItemAdapter for display. It then installs a
 * listener that puts the spinner back on the hint row and passes the picked entry to selectItem,
 * which maps the entry's tag to an activity class. Activities are started from the context given
 * to the constructor.
 */
package com.example.mediaplayer.Tools

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.BookActivity
import com.example.mediaplayer.activites.GrammerActivity
import com.example.mediaplayer.activites.Lightner.LightnerActivity
import com.example.mediaplayer.activites.MusicActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.VideoActivity
import com.example.mediaplayer.models.SpinnerModel

class SpinnerInitializer(val context: Context) {

    /**
     * These tags name the sections. SECTION_TAG and HOME_TAG match no entry, so passing either one
     * to setUpSpinner keeps all six section rows.
     */
    companion object {
        const val BOOK_TAG = "book"
        const val SECTION_TAG = "section"
        const val LEITNER_TAG = "leitner"
        const val HOME_TAG = "home"
        const val GRAMMER_TAG = "grammer"
        const val VIDEO_TAG = "video"
        const val MUSIC_TAG = "music"
        const val PACKAGE_TAG = "package"
    }


    // Builds the spinner entries, leaving out the section identified by the given tag.
    private fun getListWithoutTag(tag: String): ArrayList<SpinnerModel> {
        val list = ArrayList<SpinnerModel>()
        // Row 0 is the hint, with no icon and a null tag. selectItem ignores it and the adapter
        // disables it.
        list.add(SpinnerModel("انتخاب بخش های دیگر", null, null))
        // Each section is added unless its tag equals the caller's tag, so MUSIC_TAG yields the
        // hint plus five rows.
        if (tag != BOOK_TAG) list.add(SpinnerModel("کتابها", R.drawable.ic_book, BOOK_TAG))
        if (tag != GRAMMER_TAG) list.add(SpinnerModel("گرامر", R.drawable.ic_grammar, GRAMMER_TAG))
        if (tag != VIDEO_TAG) list.add(SpinnerModel("ویدیو", R.drawable.ic_multimedia, VIDEO_TAG))
        if (tag != MUSIC_TAG) list.add(SpinnerModel("موزیک", R.drawable.ic_music, MUSIC_TAG))
        if (tag != PACKAGE_TAG) list.add(
            SpinnerModel(
                "خرید اشتراک", R.drawable.ic_bookshelf,
                PACKAGE_TAG
            )
        )
        if (tag != LEITNER_TAG) list.add(
            SpinnerModel(
                "جعبه لایتنر", R.drawable.ic_brain3,
                LEITNER_TAG
            )
        )
        return list
    }


    private fun selectItem(spinnerModel: SpinnerModel) {
        // The spinner reports position 0 when it is first laid out, and this return stops that
        // report from opening anything.
        if (spinnerModel.tag == null) return

        // A tag with no branch here starts nothing.
        when (spinnerModel.tag) {
            BOOK_TAG -> context.startActivity(Intent(context, BookActivity::class.java))
            LEITNER_TAG -> context.startActivity(Intent(context, LightnerActivity::class.java))
            GRAMMER_TAG -> context.startActivity(Intent(context, GrammerActivity::class.java))
            VIDEO_TAG -> context.startActivity(Intent(context, VideoActivity::class.java))

            MUSIC_TAG -> context.startActivity(Intent(context, MusicActivity::class.java))
            PACKAGE_TAG -> context.startActivity(Intent(context, PackageActivity::class.java))

        }
    }

    /**
     * The same entries back both the adapter and the lookup in the listener, so a position always
     * indexes the entry the user tapped.
     */
    fun setUpSpinner(spinner: Spinner, tag: String) {
        val entries = getListWithoutTag(tag)
        spinner.adapter = SpinnerItemAdapter(
            spinner, spinner.context, R.layout.spinner_text,
            R.id.spinner_txt, entries, entries
        )

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long
            ) {
                // Going back to the hint before navigating keeps the hint shown when the user
                // returns. It also lets the same section be picked again, because a spinner
                // reports a selection only when the selection changes.
                spinner.setSelection(0)
                selectItem(entries[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}

        }
    }
}
