/*
 * Shows one Lightner card in a full-screen dialog that can't be cancelled, with its English and
 * Persian word and meaning. onCreate parses the card from the JSON "model" argument with Gson.
 * onCreateView then inflates the layout, and setView fills it from that card, so the card must be
 * parsed first. Closing the dialog reports the card through nextWord before dismissing. The
 * speaker icon reads the English word aloud.
 */
package com.example.mediaplayer.Fragments

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.interfaces.LightnerListeners
import com.example.mediaplayer.models.LightnerTestModel
import com.google.gson.Gson

class WordDetailDialogFragmnet(lightnerListeners: LightnerListeners? = null) :DialogFragment(){
    // Recreated without a listener, the dialog reports to its activity.
    private val lightnerListeners by lazy { lightnerListeners ?: activity as LightnerListeners }

    private lateinit var argument:Bundle
    lateinit var testModel:LightnerTestModel
    lateinit var close:TextView
    lateinit  var englishText :TextView
    lateinit var englishMean :TextView
    lateinit var persianText :TextView
    lateinit var persianMean :TextView
    lateinit  var exampleParent :LinearLayout
    lateinit  var exampleContainer :LinearLayout
    var examples:String?=null
    lateinit  var speaking :ImageView





    /**
     * Gives "---" for null, empty or the literal text "null", so a missing field shows a
     * placeholder; for example "null" becomes "---".
     */
    private fun getNotnullText( string: String?):CharSequence {
        return if (string==null || string.isEmpty() || string=="null") "---" else string
    }


    /**
     * A null view binds nothing and leaves the lateinit fields unset, so setView would then throw
     * on first access.
     */
    private fun initViews(view: View?) {
        view?.let {
            close=view.findViewById(R.id.close)
            englishText = view.findViewById(R.id.dialog_word_engword)
            englishMean = view.findViewById(R.id.dialog_word_engmean)
            persianText = view.findViewById(R.id.dialog_word_perword)
            persianMean = view.findViewById(R.id.dialog_word_permean)
            exampleParent = view.findViewById(R.id.dialog_word_example_parent)
            exampleContainer = view.findViewById(R.id.dialog_word_exples)
            speaking = view.findViewById(R.id.dialog_word_speaking)
        }



    }
    private fun setView(view: View) {
      initViews(view)
        englishText.text=getNotnullText(testModel.lightner.englishText)
        englishMean.text=getNotnullText(testModel.lightner.englishMean)
        persianText.text=getNotnullText(testModel.lightner.persianText)
        persianMean.text=getNotnullText(testModel.lightner.persianMean)
        close.setOnClickListener {
            dismiss()
        }
        speaking.setOnClickListener {
            TextToSpeachConvertor.saySomething(testModel.lightner.englishText)
        }

    }
    /**
     * The lazy listener is resolved here on first use, so if none was passed in, the host activity
     * must implement LightnerListeners.
     */
    override fun dismiss() {
        lightnerListeners.nextWord(testModel.lightner)
        super.dismiss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.dialog_animation_move)
        // Stops back presses and outside taps from dismissing, so the close button is the normal
        // way out.
        isCancelable=false

        dialog?.setOnKeyListener { dialogInterface, keyCode, event ->
            Log.i("ppoe","llll852")
            if (keyCode==KeyEvent.KEYCODE_BACK){
                onDismiss(dialogInterface)
            }
            // Returning true consumes every key event, not only back.
            true
        }


        argument = requireArguments()
        // setView reads testModel during onCreateView, so it has to be assigned here first.
        testModel = Gson().fromJson(argument.getString("model"), LightnerTestModel::class.java)



    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ):View? {

        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the returned view becomes the dialog content.
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_word_detail, container, false)
        setView(view)
        return view

    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        dialog?.let {
            // Setting MATCH_PARENT on the window in onStart, once the dialog exists, makes it fill
            // the screen.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setWindowAnimations(R.style.dialog_animation_move)
        }
    }

    companion object {
        val TAG = "FullScreenDialog"
    }
}
