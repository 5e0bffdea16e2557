/*
 * Holds one shared TextToSpeech engine in a companion object that is also the engine's init
 * listener. getTextToSpech must run before saySomething. It builds a new engine, replacing any
 * earlier one, and stores the context used for error toasts. When the engine reports back, onInit
 * sets British English and shows a toast if that language or the engine itself is unavailable.
 */
package com.example.mediaplayer.Tools

import android.content.Context
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import com.example.mediaplayer.AppContoller
import java.util.Locale

class TextToSpeachConvertor {
    companion object : TextToSpeech.OnInitListener {
        lateinit var textToSpeech: TextToSpeech
        private lateinit var context: Context

        fun getTextToSpech(context: Context): TextToSpeech {
            textToSpeech = TextToSpeech(context, this)
            this.context = context
            return textToSpeech
        }


        override fun onInit(status: Int) {
            if (status == TextToSpeech.SUCCESS) {
                Log.i("ppoe", "pppppppp")

                val result = textToSpeech.setLanguage(Locale.UK)
                val myHashRender = HashMap<String, String>()

                val destinationFileName = AppContoller.appcontext.packageName
                myHashRender[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] =
                    destinationFileName
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(
                        AppContoller.appcontext,
                        "We can't support your language",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

            } else { //Initialization failed.
                Toast.makeText(AppContoller.appcontext, "TTS Initialization failed!", Toast.LENGTH_SHORT)
                    .show()
            }

        }

        fun saySomething(something: String, queueMode: Int = TextToSpeech.QUEUE_FLUSH) {
            // On API 21 and above the overload that takes an utterance ID is used, always with
            // "ID". Older releases use the three-argument form.
            val textToSpeechResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                textToSpeech.speak(something, queueMode, null, "ID")
            else
                textToSpeech.speak(something, queueMode, null)

            // speak returns ERROR when the utterance cannot be queued. The toast uses the context
            // stored by getTextToSpech.
            if (textToSpeechResult == TextToSpeech.ERROR) {
                Toast.makeText(context, "Cant use the Text to speech.", Toast.LENGTH_LONG)
                    .show()
            }

        }
    }
}
