/*
 * Shows, updates and removes one progress-bar notification for an image download, always under
 * notification id 4516311. DownloadNotif builds it through NotificationCompat and adds a tap
 * action that opens KillingNotif. DownloadNotif26 uses the platform builder and first registers a
 * low-importance channel, so it needs API 26. The caller sends progress by calling either method
 * again, and each call replaces the same notification. A call with ongoing set to false clears it.
 * Posting errors are written to AppContoller.logs and are not thrown.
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

class ImageDownloaderNotifification {
    companion object {
        /**
         * Meant to be called again and again as progress rises. setOnlyAlertOnce keeps updates
         * after the first one silent. For example, progress 30 with max 100 draws a bar 30% full.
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

            // Tapping the notification opens KillingNotif. FLAG_UPDATE_CURRENT reuses the
            // PendingIntent already held for request code 45163 instead of making a new one.
            val contentIntent =
                PendingIntent.getActivity(
                    context, 45163,
                    Intent(context, KillingNotif::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            builder.setContentIntent(contentIntent)

            // Only the posting step is guarded. A failure is logged with the "dn1:" prefix and
            // does not reach the caller.
            try {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // DownloadNotif26 and the cancel below use this same id, so the two paths update
                // and remove one shared notification.
                nm.notify(
                    4516311,
                    builder.build()
                )
            } catch (e: Exception) {
                AppContoller.logs.add("dn1:$e")
            }

            // With ongoing false, the notification is posted and then cancelled at once, so the
            // final call removes it. This step is outside the try block.
            if (!ongoing) {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(4516311)
            }
        }

        /**
         * Platform-builder form for API 26 and later, where each notification must name a channel.
         * Unlike DownloadNotif, it sets no tap action.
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
                    // The channel is made with low importance and named from app_name. Creating a
                    // channel whose id already exists keeps the channel present but does not
                    // change the importance it already has.
                    val chan1 = NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_LOW
                    )
                    nm.createNotificationChannel(chan1)
                }

                nm.notify(4516311, notification)
            } catch (e: Exception) {
                // The "dn2:" prefix marks failures from this path, as opposed to the compat path's
                // "dn1:".
                AppContoller.logs.add("dn2:$e")
            }

            // Removes the notification on the final call, even when posting just failed.
            if (!ongoing) {
                val nm =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(4516311)
            }
        }
    }
}
