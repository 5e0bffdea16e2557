/*
 * Shows a book's details in a full-screen dialog, with every value read from the fragment's
 * arguments Bundle. onCreate sets the dialog style and stores the arguments. onCreateView inflates
 * the layout and calls setView, which binds the views, fills the text fields and hides empty
 * description blocks. For the cover, setView registers an observer on a LiveData and then starts a
 * main-thread coroutine that looks up a stored image and posts the result. The observer either
 * decodes that stored value or falls back to loading the "image" argument with Picasso. onStart
 * stretches the dialog window to match its parent and sets its animation.
 */
package com.example.mediaplayer.Fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.example.mediaplayer.CustomViews.Justify.TextViewEx
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.dataControllers.DataBaseController
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BookDetailDialogFragmnet : DialogFragment() {
    /**
     * Set in onCreate, which runs before onCreateView, so setView can read the keys title,
     * writers, publisher, translators, enDescription, faDescription and image.
     */
    private lateinit var argument: Bundle
    lateinit var titleTv: TextView
    lateinit var faDescriptionTv: TextViewEx
    lateinit var enDescriptionTv: TextViewEx
    lateinit var writersTv: TextView
    lateinit var translatorsTv: TextView
    lateinit var publisher: TextView
    lateinit var close: TextView
    lateinit var image: ImageView
    lateinit var enParent: LinearLayout
    lateinit var faParent: LinearLayout
    /**
     * Receives the database lookup result for the "image" key, and its observer chooses between
     * the stored bitmap and a Picasso load.
     */
    private var imageObserver = MutableLiveData<String>()


    companion object {
        val TAG = "FullScreenDialog"
    }

    /**
     * Treats null, the empty string and the literal text "null" alike, so getNotnullText("null")
     * returns "---" while any other string is returned unchanged.
     */
    private fun getNotnullText(string: String?): CharSequence {
        return if (string.isNullOrEmpty() || string == "null") "---" else string
    }

    /**
     * Fields are assigned only for a non-null view; otherwise the lateinit fields stay unset and
     * their first use in setView throws UninitializedPropertyAccessException.
     */
    private fun initViews(view: View?) {
        if (view != null) {
            close = view.findViewById(R.id.close)
            writersTv = view.findViewById(R.id.dialog_book_writer)
            publisher = view.findViewById(R.id.dialog_book_Publisher)
            translatorsTv = view.findViewById(R.id.dialog_book_translators)
            titleTv = view.findViewById(R.id.dialog_book_title)
            image = view.findViewById(R.id.dialog_book_image)
            enDescriptionTv = view.findViewById(R.id.dialog_book_endescription)
            faDescriptionTv = view.findViewById(R.id.dialog_book_fadescription)
            enParent = view.findViewById(R.id.dialog_book_enParent)
            faParent = view.findViewById(R.id.dialog_book_faParent)
        }
    }

    /**
     * A block value of 1 targets the en views with left alignment and 2 targets the fa views with
     * right alignment; any other value does nothing. Missing text hides the whole parent rather
     * than showing a placeholder.
     */
    private fun parentVisibility(string: String?, block: Int) {
        if (block == 1) {
            if (string.isNullOrEmpty() || string == "null") {
                enParent.visibility = View.GONE
            } else {
                enDescriptionTv.setText(string, true)
                enDescriptionTv.setTextAlign(Paint.Align.LEFT)
            }
        } else if (block == 2) {
            if (string.isNullOrEmpty() || string == "null") {
                faParent.visibility = View.GONE
            } else {
                faDescriptionTv.setText(string, true)
                faDescriptionTv.setTextAlign(Paint.Align.RIGHT)
            }
        }
    }


    private fun setImageObserver() {
        imageObserver.observeForever(object : Observer<String> {
            override fun onChanged(t: String?) {
                // A non-empty stored value is converted by ConvertBitmap and shown directly, with
                // no network load.
                if (t != null && t.isNotEmpty()) {
                    image.setImageBitmap(ConvertBitmap.StringToBitMap(t))
                } else {
                    // no stored image: load it from the address in the arguments
                    (context as AppCompatActivity).runOnUiThread {
                        try {
                            // Any exception from Picasso is swallowed, which leaves the ImageView
                            // empty.
                            Picasso.get().load(argument.getString("image"))
                                .fit().into(image)
                        } catch (e: Exception) {
                        }
                    }
                }

            }

        })
    }

    private fun setView(view: View?) {
        initViews(view)
        setImageObserver()
        // Dispatchers.Main keeps setValue on the main thread, as LiveData requires.
        GlobalScope.launch(Dispatchers.Main) {
            // toString turns a missing "image" key into the text "null" before the lookup.
            var storedImage = DataBaseController.getImage(argument.getString("image").toString())
            imageObserver.setValue(storedImage)
        }
        close.setOnClickListener {
            dismiss()
        }

        writersTv.text = getNotnullText(argument.getString("writers"))
        publisher.text = getNotnullText(argument.getString("publisher"))
        titleTv.text = getNotnullText(argument.getString("title"))
        translatorsTv.text = getNotnullText(argument.getString("translators"))
        parentVisibility(argument.getString("enDescription"), 1)
        parentVisibility(argument.getString("faDescription"), 2)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        argument = requireArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Passing false attaches nothing, so the container only supplies layout parameters and the
        // dialog adds the returned view itself.
        val view = requireActivity().layoutInflater.inflate(
            R.layout.dialog_detail,
            container, false
        )
        setView(view)


        return view

    }

    override fun onStart() {
        super.onStart()

        // dialog is null when the fragment is not shown as a dialog; window sizing is then
        // skipped.
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // MATCH_PARENT for both width and height makes the dialog window fill the screen.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setWindowAnimations(R.style.dialog_animation_move)
        }
    }


}
