/*
 * Shows every entry of AppContoller.logs in logs_txt, each after a newline and a space, appended
 * to whatever text the layout already holds.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import kotlinx.android.synthetic.main.activity_log.*

class LogActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        for (i in 0 until AppContoller.logs.size) {
            logs_txt.text = logs_txt.text.toString() + "\n " + AppContoller.logs[i]
        }


    }
}
