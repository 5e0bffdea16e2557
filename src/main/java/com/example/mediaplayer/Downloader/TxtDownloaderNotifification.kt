/*
 * Shows, updates and removes one progress-bar notification for a text download under notification
 * id 4516312. This differs from the image downloader's 4516311, so both can be on screen together.
 * DownloadNotif builds it with NotificationCompat and a tap action that opens KillingNotif.
 * DownloadNotif26 uses the platform builder and registers a low-importance channel first, so it
 * needs API 26. Each call replaces the notification, and a call with ongoing false clears it.
 * Errors go to AppContoller.logs and are not thrown.
 */
package com.example.mediaplayer.Downloader

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.KillingNotif
import com.example.mediaplayer.R

class TxtDownloaderNotifification {
    companion object {
        /**
         * Call it once per progress step. setOnlyAlertOnce means only the first post can make a
         * sound. For example, progress 5 of max 20 fills a quarter of the bar.
         */
        fun DownloadNotif(
            context: Context,
            txt: String,
            channelId: String,
            title: String,
            id: Long,
            progress: Int,
            max: Int,
            ongoing: Boolean,
        ) {
            val builder = NotificationCompat.Builder(context, channelId)
            builder.setAutoCancel(true).setOngoing(ongoing).setAutoCancel(true)
                .setOnlyAlertOnce(true).setContentTitle(title).setCategory("ads")
                .setContentText(txt).setSmallIcon(R.drawable.logo)
                .setChannelId(channelId).setPriority(Notification.PRIORITY_LOW)
                .setProgress(max, progress, false).build()

            // Tapping opens KillingNotif. Request code 45163 and FLAG_UPDATE_CURRENT make repeated
            // calls update one PendingIntent rather than pile up new ones.
            val contentIntent =
                PendingIntent.getActivity(
                    context, 45163,
                    Intent(context, KillingNotif::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            builder.setContentIntent(contentIntent)

            // Errors while getting the manager or posting are logged as "dn1:" and not rethrown.
            try {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The cancel below and DownloadNotif26 use this same id, so all of them act on one
                // notification.
                nm.notify(
                    4516312,
                    builder.build()
                )
            } catch (e: Exception) {
                AppContoller.logs.add("dn1:$e")
            }

            // The last call, with ongoing false, posts the notification and then removes it at
            // once. This step has no try block around it.
            if (!ongoing) {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(4516312)
            }
        }

        /**
         * API 26+ form built with Notification.Builder, which needs a channel id. This form
         * attaches no content intent.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun DownloadNotif26(
            context: Context,
            txt: String,
            channelId: String,
            title: String,
            id: Long,
            progress: Int,
            max: Int,
            ongoing: Boolean,
        ) {
            val channelName = context.getString(R.string.app_name)

            try {

                val notification = Notification.Builder(context).setOngoing(ongoing)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(title).setCategory("ads")
                    .setContentText(txt).setSmallIcon(R.drawable.logo)
                    .setChannelId(channelId).setAutoCancel(true)
                    .setProgress(max, progress, false).build()

                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The low-importance channel, named from app_name, is registered before
                    // notify. An existing channel id keeps the importance it already has.
                    val chan1 = NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_LOW
                    )
                    nm.createNotificationChannel(chan1)
                }

                nm.notify(4516312, notification)
            } catch (e: Exception) {
                // Logged as "dn2:" to tell it apart from the compat path.
                AppContoller.logs.add("dn2:$e")
            }

            // Cancels even when posting above threw, so the final call still clears any earlier
            // notification.
            if (!ongoing) {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(4516312)
            }
        }
    }
}
