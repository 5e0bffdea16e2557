/*
 * Full-screen dialog that shows one chapter decoded from a JSON string: an optional image, the
 * title, Persian and English text, and a close button. The constructor stores the JSON in the
 * arguments and jsonString reads it back. onCreateView inflates the layout and hands it to
 * setView, which parses the JSON into a ChapterModel, finds the views and binds them. onStart then
 * stretches the dialog window to fill the screen and sets its animation.
 */
package com.example.mediaplayer.Fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.mediaplayer.CustomViews.Justify.TextViewEx
import com.example.mediaplayer.R
import com.example.mediaplayer.models.ChapterModel
import com.google.gson.Gson
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class IntroductionDialogFragmnet(jsonString: String? = null) : DialogFragment()
{
    // The JSON travels in the arguments, so a recreated dialog shows the same chapter.
    init { jsonString?.let { arguments = Bundle().apply { putString("json", it) } } }
    /**
     * Null when no JSON was passed, since nothing is put into the arguments then.
     */
    val jsonString get() = arguments?.getString("json")
    companion object {
        val TAG = "FullScreenDialog"
    }
    lateinit var english:TextViewEx
    lateinit var persian:TextViewEx
    lateinit var imageView: ImageView
    lateinit var title: TextView
    lateinit var back: ImageView

    private fun initViews(view: View?){
        view?.let {
            imageView=it.findViewById(R.id.dialog_introduction_imageView)
            title=it.findViewById(R.id.dialog_introduction_title)
            back=it.findViewById(R.id.dialog_introduction_close)
            english=it.findViewById(R.id.dialog_introduction_english)
            persian=it.findViewById(R.id.dialog_introduction_persian)
        }

    }
    private fun setView(view: View?){
        val gson = Gson()
        // Parsing happens before initViews, but the views are only used after both have run.
        val model   = gson.fromJson((jsonString), ChapterModel::class.java)
        initViews(view)
        // An empty URL skips loading entirely.
        if (model.imageUrl.isNotEmpty()) {
            Picasso.get().load(model.imageUrl).into(imageView,object : Callback {
                override fun onSuccess() {
                    // The image is made visible only after a successful load; on error it keeps
                    // whatever visibility the layout gives it.
                    imageView.visibility=View.VISIBLE
                }

                override fun onError(e: Exception?) {
                }
            })
        }
        title.text=model.title
        persian.setText(model.persianText,false)
        // Windows line breaks become plain newlines before the text is set.
        english.setText(model.englishText.replace("\r\n","\n"),true)
        english.setTextAlign(Paint.Align.LEFT)
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is created, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_introduction, container, false)
        setView(view)
        return view
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Done in onStart because the dialog and its window exist by then, and this overrides
            // the window's default size.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setWindowAnimations(R.style.dialog_animation_move)
        }
    }

}
