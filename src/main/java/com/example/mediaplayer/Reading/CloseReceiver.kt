/*
 * Handles the notification's close broadcast in two steps: it sets the shared flag on AppContoller
 * first and cancels the notification by its fixed id second. The flag lives on AppContoller, so it
 * stays set after this receiver returns.
 */
package com.example.mediaplayer.Reading

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.example.mediaplayer.AppContoller

/**
 * Close button of the reading notification. playNotifClos stops the playback timers from posting
 * the notification again, and the one on screen is removed.
 */
class CloseReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppContoller.playNotifClos = true
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(4516311)
    }
}
