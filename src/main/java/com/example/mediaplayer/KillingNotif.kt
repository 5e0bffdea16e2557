/*
 * Started service that carries the player notification id 45163, the same id the application
 * cancels on terminate; each start only logs and returns START_STICKY.
 */
package com.example.mediaplayer

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class KillingNotif : Service() {
    private var mNM: NotificationManager? = null
    var NOTIFICATION_ID = 45163
    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }
    override fun onCreate() {


    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(
            "qwe",
            "notif-in-loopc startttttttttttt")
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY
    }
}
