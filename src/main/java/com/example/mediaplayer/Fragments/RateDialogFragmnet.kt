/*
 * Shows a rate-the-app dialog with a five-star button, a one-to-four-star button and a close icon,
 * and posts the chosen rating to the rating service through the app's Volley queue. The five-star
 * button posts stars=5 at once. The other button opens a library rating dialog, and its positive
 * button posts the picked stars and comment. Each request carries a tag that its listeners pass
 * back, and only a five-star success opens the link from the reply. The lateinit view fields are
 * bound in onCreateView, and they must be bound before any click listener runs.
 */
package com.example.mediaplayer.Fragments

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Enabler
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.google.gson.JsonObject
import com.stepstone.apprating.AppRatingDialog
import com.stepstone.apprating.listener.RatingDialogListener
import java.util.Arrays
import org.json.JSONObject

class RateDialogFragmnet : DialogFragment(), ObjectRequestListener,RatingDialogListener {

    companion object{
        val TAG= "FullScreenDialog"
    }


    lateinit var close : ImageView
    lateinit var fiveStar :Button
    lateinit var oneToFourStar : Button
    lateinit var checkBox : CheckBox


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.TransparentDialogStyle
        )
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with the activity's inflater rather than the one passed in. setView then binds
        // the fields and click listeners before the view is returned.
        val rootView= requireActivity().layoutInflater.inflate(R.layout.dialog_rate,container,false)
        setView(rootView)
        return rootView
    }




    private fun initViews(view: View?) {
        view?.run {
            close=findViewById(R.id.rate_close)
            fiveStar=findViewById(R.id.rate_fiveStar)
            oneToFourStar=findViewById(R.id.rate_OneToFourStar)
            checkBox=findViewById(R.id.rate_checkBox)
        }
    }



    /**
     * initViews must run first, because each click listener below reads a lateinit field, and
     * reading one that was never assigned throws.
     */
    private fun setView(view: View?) {
        initViews(view)
        fiveStar.setOnClickListener {
            sendFeedback(true)
        }
        oneToFourStar.setOnClickListener {
      showDialog()
        }
        close.setOnClickListener {
            dismiss()
        }
    }

    private fun showDialog() {
        // Setting this fragment as the target routes the rating dialog's button results to the
        // RatingDialogListener methods here. The note list has five entries, one per star. The
        // dialog opens at four stars with a comment box, and neither back nor an outside touch
        // cancels it.
        AppRatingDialog.Builder()
            .setPositiveButtonText("ثبت")
            .setNegativeButtonText("انصراف")
            .setNoteDescriptions(
                Arrays.asList(
                    "خیلی بد",
                    "بد",
                    "متوسط",
                    "خوب",
                    "خیلی خوب"
                )
            )

            .setDefaultRating(4)
            .setTitle("امتیاز شما به برنامه")
            .setDescription("لطفا امتیاز و پیشنهادات خود را ثبت نمایید")
            .setCommentInputEnabled(true)
            .setStarColor(R.color.orange)
            .setNoteDescriptionTextColor(R.color.colorPrimary)
            .setTitleTextColor(R.color.colorPrimary)
            .setDescriptionTextColor(R.color.colorPrimary)
            .setHint("لطفا پیشنهادات خودرا در اینجا بنویسید...")
            .setHintTextColor(R.color.mpm_black_12_opacity)
            .setCommentTextColor(R.color.mpm_black_87_opacity)
            .setCommentBackgroundColor(R.color.bw)


            .setCancelable(false)
            .setCanceledOnTouchOutside(false)

            .create(context as FragmentActivity)
            .setTargetFragment(this,1)
            .show()
    }



    override fun onStart() {
        super.onStart()

        dialog?.run {
            // The window exists only once the dialog has been created, so it is sized here: full
            // width, with the height fitted to the content.
            this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            this.window!!.setWindowAnimations(R.style.dialog_animation_move)

        }


    }


    private fun sendFeedback(fiveStars:Boolean) {
        val tag:String
        // The flag picks both the stars value and the tag. True sends stars=5 with tag "five", and
        // false sends stars=4 with tag "oneToFour", so only the true path can open a link on
        // success.
        var address=if(fiveStars){
            tag="five"
            "https://service.example/RateApi/PostRate?aKey=${AppContoller.akey}&uKey=${SharedController.getUserKey(requireContext())}&stars=5"
        }else{
            tag="oneToFour"
            "https://service.example/RateApi/PostRate?aKey=${AppContoller.akey}&uKey=${SharedController.getUserKey(requireContext())}&stars=4"
        }

        val request = JsonObjectRequest(Request.Method.POST,
            address, null,
            Response.Listener { response->
                onSuccess(response,tag)
            },
            Response.ErrorListener { error ->
                onError(error,tag)
            })

        AppContoller.addToRequestQueue(requireContext(),request)
        // The toast shows as soon as the request is queued, before any reply arrives.
        requireContext().shortToast("در حال ثبت امتیاز...")
    }

    /**
     * The Volley listeners pass an org.json JSONObject, so they resolve to the overload below, not
     * to this Gson-typed override.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {

    }

    /**
     * Only "five" acts. It opens the reply's "Link" value, and optString returns an empty string
     * when that key is absent. A reply that comes after the dialog has closed opens nothing.
     */
    fun onSuccess(jsonObject: JSONObject, tag: String) {
        when(tag){
            "five"->{
                context?.let { Enabler(it).openWebSite(jsonObject.optString("Link")) }
            }

        }
    }

    override fun onError(error: VolleyError, tag: String) {

    }

    override fun onNegativeButtonClicked() {
        Log.i("ppoe","negative")
    }

    override fun onNeutralButtonClicked() {
        Log.i("ppoe","natural")
    }

    /**
     * The comment is URI-encoded so that characters such as & or spaces stay inside one query
     * value; for example "good & fast" becomes good%20%26%20fast. With the "oneToFour" tag, a
     * successful reply opens nothing.
     */
    override fun onPositiveButtonClicked(rate: Int, comment: String) {
        val tag:String="oneToFour"

        val request = JsonObjectRequest(Request.Method.POST,
            "https://service.example/RateApi/PostRate?aKey=${AppContoller.akey}&uKey=${SharedController.getUserKey(requireContext())}&stars=$rate&comment=${Uri.encode(comment)}", null,
            Response.Listener { response->
                onSuccess(response,tag)
            },
            Response.ErrorListener { error ->
                onError(error,tag)
            })

        AppContoller.addToRequestQueue(requireContext(),request)
        requireContext().shortToast("در حال ثبت امتیاز...")
    }




}
