/*
 * Toggles the shared AppContoller.mediaPlayer between playing and paused when a broadcast arrives.
 * It records in isPauseReceiver whether this receiver caused the pause, and discards any exception
 * the player throws.
 */
package com.example.mediaplayer.Reading

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.example.mediaplayer.AppContoller

class PlayReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (AppContoller.mediaPlayer.isPlaying) {
                AppContoller.mediaPlayer.pause()
                AppContoller.isPauseReceiver = true
            } else {
                AppContoller.mediaPlayer.start()
                AppContoller.isPauseReceiver = false
            }
        } catch (e: Exception) {

        }

    }
}
