/*
 * Posts or removes the download progress notification, with one method using the compat builder
 * and one using the API 26 platform builder. Both methods use the fixed notification id 45163, so
 * each call replaces the same notification. When ongoing is false, the notification is cancelled
 * right after being posted. Exceptions inside the try blocks are added to AppContoller.logs with a
 * dn1 or dn2 prefix instead of being thrown.
 */
package com.example.mediaplayer.Downloader

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R

class DownloaderNotifification {
    companion object{
        fun DownloadNotif(context: Context,
                          txt:String,
                          channelId:String,
                          title:String,
                          id:Long,
                          progress:Int,ongoing:Boolean){
            // progress is read on a 0 to 100 scale with a determinate bar, so 40 shows the bar 40
            // percent full.
            val builder = NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setOngoing(ongoing)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentTitle(title)
                .setCategory("ads")
                .setContentText(txt)
                .setSmallIcon(R.drawable.logo)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setProgress(100,progress,false)
                .build()
            // Only getting the manager and the notify call are guarded here; building the
            // notification above runs outside the try.
            try {
                var notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(45163, builder)

            }catch (ex:Exception){
                AppContoller.logs.add("dn1:"+ex)
            }
            // A finished download, with ongoing false, leaves no notification: it is posted and at
            // once cancelled by the same id.
            if (!ongoing) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(45163)
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        fun DownloadNotif26(context: Context, txt: String,
                            channelId:String,title: String,
                            id: Long,progress:Int,ongoing: Boolean) {
            // The app name becomes the user-visible name of the channel created below.
            val appName = context.getString(R.string.app_name)
            val notification : Notification
            // Here the build, the channel creation and the notify call are all inside the try.
            try {
                 notification = Notification.Builder(context)
                    .setOngoing(ongoing)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(title)
                    .setCategory("ads")
                    .setContentText(txt)
                    .setSmallIcon(R.drawable.logo)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .setProgress(100,progress,false)
                    .build()
                val systemService =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not fail, so this can run on
                    // every update. IMPORTANCE_LOW keeps the updates silent.
                    val notificationChannel =
                        NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_LOW)
                    systemService.createNotificationChannel(notificationChannel)
                }
                systemService.notify(45163, notification)
            }catch (ex:Exception){
                AppContoller.logs.add("dn2:"+ex)
            }
            // This cancel runs even when posting failed inside the try above.
            if (!ongoing) {
                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.cancel(45163)
            }
        }

    }
}
