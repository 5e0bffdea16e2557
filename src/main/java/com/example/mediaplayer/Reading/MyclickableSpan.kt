/*
 * A ClickableSpan for one word of reading text that opens an English-to-Persian translation sheet.
 * On a tap, AppContoller.spanClickMode decides between opening the sheet at once and installing a
 * long-press listener that opens it later. The sheet shows the normalized word, starts an
 * on-device Firebase ML translation (downloading the model first if needed) into its Persian
 * field, and offers text-to-speech, a dictionary toast and adding the word to the Room leitner
 * table. Background work reports back through showToast, which posts to the main thread. The
 * span's context must be an AppCompatActivity for the sheet to inflate.
 */
package com.example.mediaplayer.Reading

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.text.Selection
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Enums.SpanClickController
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.Tools.ReplaceAndTrim
import com.example.mediaplayer.Tools.longToast
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.interfaces.ToastListen
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions
import com.marcoscg.dialogsheet.DialogSheet

import java.util.Date

class MyclickableSpan(val context: Context, val string: String) : ClickableSpan(), ToastListen {

    /**
     * Starts as the constructor string and is overwritten with the normalized form on each
     * clickSpan, so a later click normalizes text that has already been cleaned.
     */
    var clicked: String = string

    /**
     * Room calls run on the AsyncTask pool to keep them off the main thread, and messages go back
     * through showToast. An empty meaning is refused, and a word already stored under english is
     * not inserted again.
     */
    private fun addToLeitner(english: String, meaning: String) {
        val executor = AsyncTask.THREAD_POOL_EXECUTOR
        executor.execute {
            if (meaning.isNotEmpty()) {
                if (AppContoller.db.lightnerDao().findByEnglish(english) == null) {
                    showToast("به جعبه لایتنر اضاف شد")
                    // The toast is posted to the main thread before the insert runs on this pool
                    // thread, so the message can appear before the row is written.
                    AppContoller.db.lightnerDao().insertOne(LightnerEntity(null, english, meaning, DateConverter.getDate(), 0, Date().time, Date().time, 1))
                } else {
                    showToast("در جعبه لایتنر موجود است")
                }
            } else {
                showToast("ابتدا باید معنی نمایش داده شود")
            }
        }
    }

    private fun clickSpan() {
        // The cleaned word is stored back into the field before the dialog is built, so the
        // dialog, speech and leitner entry all use the normalized form.
        clicked = ReplaceAndTrim.replacement(clicked)
        setUpTranslateDialog(clicked)
    }

    /**
     * The press is consumed by returning true. In long-click mode the first tap only installs this
     * listener; the dialog opens on a later long press, for the word pressed, which the press has
     * selected (LinkMovementMethod).
     */
    private fun setUpLongClick(widget: View?) {
        widget?.setOnLongClickListener {
            val text = (it as TextView).text as Spanned
            // firstOrNull gives null when no span covers the selection, and then nothing opens.
            // The span found may be a different MyclickableSpan from the one that set the
            // listener.
            text.getSpans(Selection.getSelectionStart(text), Selection.getSelectionEnd(text), MyclickableSpan::class.java).firstOrNull()?.clickSpan()
            true
        }
    }

    @SuppressLint("InflateParams")
    private fun setUpTranslateDialog(clicked: String) {
        // The cast needs an AppCompatActivity context. The view is inflated with a null root
        // because DialogSheet supplies the parent.
        val customView = (context as AppCompatActivity).layoutInflater.inflate(R.layout.dialog_tranlator, null)

        val englishTv = customView.findViewById<TextView>(R.id.dialog_translate_englishTv)
        val persianTv = customView.findViewById<TextView>(R.id.dialog_translate_persianTv)
        val audioLayout = customView.findViewById<LinearLayout>(R.id.dialog_translate_playAudio)
        val lightnerLayout = customView.findViewById<LinearLayout>(R.id.dialog_translate_addToLightner)
        val dictionaryLayout = customView.findViewById<LinearLayout>(R.id.dialog_translate_dictionary)
        val progressBar = customView.findViewById<ProgressBar>(R.id.dialog_translate_progressBar)

        audioLayout.setOnClickListener { TextToSpeachConvertor.saySomething(clicked, TextToSpeech.QUEUE_FLUSH) }
        // The meaning is read from persianTv at tap time, so it holds whatever the translator has
        // written by then.
        lightnerLayout.setOnClickListener { addToLeitner(englishTv.text.toString(), persianTv.text.toString()) }
        dictionaryLayout.setOnClickListener { context.longToast("دیکشنری") }
        englishTv.text = clicked
        // Translation starts before the sheet is shown. Its callbacks fill persianTv and hide the
        // progress bar asynchronously, after the sheet is already visible.
        translator(persianTv, clicked, progressBar)
        DialogSheet(context).setView(customView).setCancelable(true).setRoundedCorners(true).show()
    }

    private fun translator(output: TextView, text: String, progress: ProgressBar) {

        val options = FirebaseTranslatorOptions.Builder()
                .setSourceLanguage(FirebaseTranslateLanguage.EN)
                .setTargetLanguage(FirebaseTranslateLanguage.FA)
                .build()

        val myEnglishToPersianTranslator = FirebaseNaturalLanguage.getInstance().getTranslator(options)

        // There are two stages: the model download, then the translation. Only a successful
        // translation hides the progress bar, so after either failure the bar stays visible.
        myEnglishToPersianTranslator.downloadModelIfNeeded().addOnSuccessListener {
            myEnglishToPersianTranslator.translate(text).addOnSuccessListener { translatedText ->
                output.text = translatedText
                Toast.makeText(context, translatedText, Toast.LENGTH_SHORT).show()
                progress.visibility = View.GONE
            }.addOnFailureListener {
                Log.i("ppoe111", it.toString())
                Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
            }
        }.addOnFailureListener {
            Log.i("ppoe111", "1$it")
        }
    }


    /**
     * A transparent background, black text and no underline make the clickable words look like
     * plain text.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.bgColor = Color.TRANSPARENT
        ds.color = Color.BLACK
        ds.isUnderlineText = false
    }

    /**
     * The mode is compared with the SpanClickController values. Any other value makes the tap do
     * nothing.
     */
    override fun onClick(widget: View) {
        val mode = AppContoller.spanClickMode
        if (mode == SpanClickController.CLICK.value) {
            clickSpan()
        } else if (mode == SpanClickController.LONGCLICK.value) {
            setUpLongClick(widget)
        }
    }

    /**
     * An empty DownloadManager.Query matches all downloads this app can see. The title of the
     * first row is logged, and the cursor is closed afterwards.
     */
    fun queryy() {

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val cursor = downloadManager.query(DownloadManager.Query())
        cursor.moveToFirst()
        val title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))
        Log.i("ppoe", "queeeeeeee:$title")
        cursor.close()
    }

    /**
     * Posting to a Handler on the main looper lets addToLeitner's executor thread show toasts
     * safely.
     */
    override fun showToast(message: String) {
        Handler(Looper.getMainLooper()).post {
            context.shortToast(message)
        }
    }
}
