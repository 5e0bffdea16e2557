/*
 * Shows the app-wide priority offer held in AppContoller as a full-screen dialog. onCreate applies
 * the full-screen style, onCreateView inflates the layout, and setView fills the image, title,
 * description and button from the model before setUpTheme paints the background from the model's
 * color string. onStart then stretches the dialog window over the whole screen. Pressing the
 * button opens the offer link with the user key filled in and reports the click through API, with
 * this fragment passed as the result listener.
 */
package com.example.mediaplayer.Fragments.Offers

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.android.volley.VolleyError
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Enabler
import com.example.mediaplayer.Tools.setHtmlText
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso

/**
 * Implements ObjectRequestListener only so it can be handed to postPriorityOfferClick; both
 * callbacks have empty bodies, so the click report's outcome never changes the dialog.
 */
class FullScreenDialogFragmnet : DialogFragment(), ObjectRequestListener {

    companion object {
        val TAG: String = "FullScreenDialog"
    }

    /**
     * These view fields are assigned only in initViews, which runs only when a priority offer
     * exists; reading one before that throws UninitializedPropertyAccessException.
     */
    lateinit var close:TextView
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var descriptionTitle: TextView
    lateinit var imageView: ImageView
    lateinit var btn: Button
    lateinit var parent: ConstraintLayout

    override fun onError(error: VolleyError, tag: String) {

    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        Log.i("qwe-offerModel", AppContoller.priorityOfferModel.toString())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = requireActivity().layoutInflater.inflate(R.layout.dialog__offer_fullscreen, container, false)
        setView(rootView)

        return rootView
    }

    private fun setView(view: View?) {
        Log.i("qwe-sv1", "apply")
        val model = AppContoller.priorityOfferModel
        // With no offer set, the views stay unbound and no click listeners are attached;
        // setUpTheme repeats the null check so it never reads the unbound parent.
        if (model != null) {

            initViews(view)
            Log.i("qwe-sv11", "apply")
            // Picasso loads the image off the main thread, and R.drawable.pack is shown if the URL
            // fails to load.
            Picasso.get().load(model.imageUrl).error(R.drawable.pack).into(imageView)
            Log.i("qwe-sv12", "apply")
            title.text = model.offerTitle
            Log.i("qwe-sv13", "apply")
            // A null text leaves the description view as the layout defines it.
            model.text?.let { description.setHtmlText(it) }
            Log.i("qwe-sv14", "apply")
            btn.text = model.buttonText
            btn.setOnClickListener {
               checkLinkAndRequest(model.offerLink)
            }
            close.setOnClickListener {
                dismiss()
            }
        }
        setUpTheme()
        Log.i("qwe-sv2", "apply")

    }

    private fun setUpTheme() {
        Log.i("qwe-sv3", "apply")

        val model = AppContoller.priorityOfferModel
        // Color.parseColor accepts forms like "#FF5722" or "#80FF5722" and throws
        // IllegalArgumentException for a malformed string.
        model?.let { parent.setBackgroundColor(Color.parseColor(it.color)) }
        Log.i("qwe-sv4", "apply")

    }

    private fun initViews(view: View?) {
        Log.i("qwe-sv5", "apply")
        if (view != null) {

            imageView = view.findViewById(R.id.offer_image)
            title = view.findViewById(R.id.offer_title)
            description = view.findViewById(R.id.offer_description)
            btn = view.findViewById(R.id.offer_btn)
            close = view.findViewById(R.id.close)
            parent = view.findViewById(R.id.offer_parent)
        }
        Log.i("qwe-sv6", "apply")


    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // By onStart the dialog's window exists, so MATCH_PARENT in both directions makes it
            // cover the screen instead of wrapping its content.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun checkLinkAndRequest(offerLink: String) {
        // The offer link carries a "[USERKEY]" placeholder for the current user's key
        Enabler(requireContext()).openWebSite(offerLink.replace("[USERKEY]", SharedController.getUserKey(requireContext()).toString()))
        // The !! calls need priorityOfferModel to still be non-null when the button is tapped,
        // otherwise they throw NullPointerException.
        API(requireContext()).postPriorityOfferClick(
            this,
            AppContoller.priorityOfferModel!!.id,
            AppContoller.priorityOfferModel!!.offerKey
        )
    }


}
