package com.example.mediaplayer.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.BaseConvertor
import com.example.mediaplayer.models.response.PriorityNotificationModel
import com.example.pushnotification.Enum.ActionController
import com.example.pushnotification.Enum.StyleController

import java.util.Collections
import java.util.Date

import org.json.JSONException

/**
 * Posts a notification built from a PriorityNotificationModel. API 26 and above use the platform
 * builder plus a channel, and older versions use NotificationCompat.
 */
class PerioityNotification(private val context: Context) {

    /**
     * Set once per instance, so every notification posted through one instance reuses this id and
     * replaces the previous one. toInt keeps only the low 32 bits of the millisecond time, so the
     * id can be negative. For example, 4_294_967_297 ms becomes 1.
     */
    private var notificationId = Date().time.toInt()

    /**
     * The channel created in showNotification26 and both builders must use this same id, or the
     * notification is posted to a channel that does not exist.
     */
    private val channelId = "555555p"

    private val icon = R.drawable.logo

    private fun getBitmapFromResource(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, icon)
    }


    /**
     * Notification.Builder(context, channelId) needs API 26, so this is called only from
     * showNotification26. The collapsed and expanded custom views get the same title, text, time
     * and pale yellow background.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getNotificationBuilder(
        style: Int, picture: String, largeIcon: String, title: String, txt: String
    ): Notification.Builder? {
        val bigPicture = Notification.BigPictureStyle()
        val smallView = RemoteViews(
            context.packageName, R.layout.notification_layout
        )
        val largeView = RemoteViews(
            context.packageName,
            R.layout.notification_expand_layout
        )

        smallView.setTextViewText(R.id.content_title, title)
        smallView.setTextViewText(R.id.content_message, txt)
        // The time is formatted when the builder is made, so the shown time stays fixed and does
        // not track when the user looks at it.
        smallView.setTextViewText(
            R.id.content_time, DateUtils.formatDateTime(
                context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
            )
        )
        smallView.setInt(R.id.content_parent, "setBackgroundColor", Color.parseColor("#ffff80"))

        largeView.setTextViewText(R.id.content_title, title)
        largeView.setTextViewText(R.id.content_message, txt)
        largeView.setTextViewText(
            R.id.content_time, DateUtils.formatDateTime(
                context,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
            )
        )
        largeView.setInt(R.id.content_parent, "setBackgroundColor", Color.parseColor("#ffff80"))

        val builder =
            Notification.Builder(context, channelId).setOngoing(false).setAutoCancel(true)
                .setCategory("primary").setContentTitle(title).setContentText(txt)
                .setCustomContentView(smallView).setCustomBigContentView(largeView)
                .setSmallIcon(context.applicationInfo.icon).setChannelId(channelId)

        // Only the three known style values add an image, and any other value keeps the plain
        // custom views. A failure while decoding the base64 image is swallowed, so the
        // notification still goes out without that image.
        try {
            if (style == StyleController.BigIcon.getValue()) {
                builder.setLargeIcon(
                    BaseConvertor.convertBase64ToBitmap(context, largeIcon)
                )
            } else if (style == StyleController.BigPicture.getValue()) {
                builder.setStyle(bigPicture.bigPicture(BaseConvertor.convertBase64ToBitmap(context, picture)))
            } else if (style == StyleController.Big.getValue()) {
                builder.setLargeIcon(getBitmapFromResource())
                // Big combines the app logo as the large icon with the decoded picture as the
                // expanded image.
                builder.setStyle(bigPicture.bigPicture(BaseConvertor.convertBase64ToBitmap(context, picture)))
            }
        } catch (e: Exception) {
        }

        return builder
    }

    /**
     * Path for versions below API 26. NotificationCompat ignores the channel id there.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun showNotification(
        context: Context, title: String, txt: String, style: Int, picture: String,
        actionType: Int, actionText: String, largeIcon: String, nKey: String
    ) {

        val builder = NotificationCompat.Builder(context, channelId)
        // The later setDefaults call replaces this one, which leaves out DEFAULT_VIBRATE, so the
        // explicit pattern below applies. The pattern alternates wait and vibrate times starting
        // with a wait: 100 ms off, 200 on, 300 off and so on, 2800 ms in total.
        builder.setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis()).setContentTitle(title)
            .setCategory("primary")
            .setSmallIcon(context.applicationInfo.icon).setContentText(txt)
            .setChannelId(channelId)
            .setVibrate(
                longArrayOf(
                    100,
                    200,
                    300,
                    400,
                    500,
                    400,
                    300,
                    200,
                    400
                )
            ).setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS).setAutoCancel(true)
            .setContentInfo("Info")

        val bigPicture = NotificationCompat.BigPictureStyle()
        try {

            if (style == StyleController.BigIcon.getValue()) {
                builder.setLargeIcon(
                    BaseConvertor.convertBase64ToBitmap(context, largeIcon)
                )
            } else if (style == StyleController.BigPicture.getValue()) {
                builder.setStyle(bigPicture.bigPicture(BaseConvertor.convertBase64ToBitmap(context, picture)))
            } else if (style == StyleController.Big.getValue()) {
                builder.setLargeIcon(getBitmapFromResource())
                builder.setStyle(bigPicture.bigPicture(BaseConvertor.convertBase64ToBitmap(context, picture)))
            }
        } catch (e: Exception) {
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification using the same receiver
        // and action shares one PendingIntent. Each new push overwrites its txt and key extras, so
        // older notifications deliver the newest values.
        if (actionType == ActionController.OPENBROWSER.getValue()) {

            val intent = Intent(context, BrowserReceiver::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("txt", actionText)
            intent.putExtra("key", nKey)

            intent.action = "data3"
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            builder.setContentIntent(pendingIntent)

        } else if (actionType == ActionController.OPENACTIVITY.getValue()) {

            val intent = Intent(context, ActivityReceiver::class.java)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("txt", actionText)
            intent.putExtra("key", nKey)

            intent.action = "dat"
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(pendingIntent)

        } else if (actionType == ActionController.OPENAPPLICATION.getValue()) {

            val intent = Intent(context, ApplicationReceiver::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Looks up launcher activities to find the class name of this app's own launcher
            // entry. The loop keeps the last match in display-name order. If there is no match,
            // the extra stays empty.
            val intentLauncher = Intent(Intent.ACTION_MAIN, null)
            intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER)
            val pm = context.packageManager
            val listwhite: MutableList<ResolveInfo> =
                pm.queryIntentActivities(intentLauncher, 0)
            Collections.sort(
                listwhite,
                ResolveInfo.DisplayNameComparator(pm)
            )
            // class name of this app's launcher activity
            var applicationClassName = ""
            for (resolveInfo in listwhite) {
                val activity = resolveInfo.activityInfo
                if (context.packageName == activity.packageName) {
                    applicationClassName = activity.name
                }
            }

            intent.putExtra("txt", applicationClassName)
            intent.putExtra("key", nKey)
            intent.action =
                "data1"
            val openAppPendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
            builder.setContentIntent(openAppPendingIntent)

        }

        val intent = Intent(context, ApplicationReceiver::class.java)
        intent.action = "dismiss"
        intent.putExtra("nKey", nKey)
        val dismissIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setDeleteIntent(dismissIntent)

        // A failure to post is logged under "ppoe" and not rethrown to the caller.
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(
                notificationId,
                builder.build()
            )

        } catch (e: Exception) {
            Log.i("ppoe", e.toString())
        }
    }

    /**
     * API 26 path. Content and delete intents are assigned directly on the built Notification
     * rather than through the builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.O) //O = API 26
    private fun showNotification26(
        context: Context, title: String, txt: String, style: Int, picture: String,
        actionType: Int, actionText: String, largeIcon: String, nKey: String
    ) {
        val channelName: CharSequence = context.getString(R.string.app_name)
        try {
            val builder =
                this.getNotificationBuilder(style, picture, largeIcon, title, txt)
            var notification = builder?.build()
            if (actionType == ActionController.OPENBROWSER.getValue()) {

                val intent = Intent(context, BrowserReceiver::class.java)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "data3"
                intent.putExtra("txt", actionText)
                intent.putExtra("key", nKey)
                val openBrowserPendingIntent = PendingIntent.getBroadcast(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                notification!!.contentIntent = openBrowserPendingIntent

            } else if (actionType == ActionController.OPENACTIVITY.getValue()) {

                val intent = Intent(context, ActivityReceiver::class.java)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("txt", actionText)
                intent.putExtra("key", nKey)

                intent.action = "dat"
                val pendingIntent = PendingIntent.getBroadcast(
                    context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                notification!!.contentIntent = pendingIntent

            } else if (actionType == ActionController.OPENAPPLICATION.getValue()) {
                val intent = Intent(context, ApplicationReceiver::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val intentLauncher = Intent(Intent.ACTION_MAIN, null)
                intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER)
                val pm = context.packageManager
                val listwhite: MutableList<ResolveInfo> =
                    pm.queryIntentActivities(
                        intentLauncher, 0
                    )
                Collections.sort(
                    listwhite,
                    ResolveInfo.DisplayNameComparator(pm)
                )
                // class name of this app's launcher activity
                var applicationClassName = ""
                for (resolveInfo in listwhite) {
                    val activity = resolveInfo.activityInfo
                    if (context.packageName == activity.packageName) {
                        applicationClassName = activity.name
                    }
                }

                intent.putExtra("txt", applicationClassName)
                intent.putExtra("key", nKey)
                intent.action =
                    "data1"
                val openAppPendingIntent = PendingIntent.getBroadcast(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                notification!!.contentIntent = openAppPendingIntent

            }

            val intent = Intent(context, ApplicationReceiver::class.java)
            intent.action = "dismiss"
            intent.putExtra("nKey", nKey)
            val dismissIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notification?.deleteIntent = dismissIntent

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists does not change its importance or vibration
            // pattern. Only the first creation under channelId fixes them. The pattern gives two
            // 500 ms pulses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel = NotificationChannel(channelId, channelName, importance)
                notificationChannel.vibrationPattern =
                    longArrayOf(500, 500, 500, 500, 500)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // The channel is created before notify because on API 26 and above a notification
            // whose channel does not exist is not shown.
            notificationManager.notify(
                notificationId,
                notification
            )

        } catch (e: Exception) {
            Log.i("ppoe", e.toString())
        }
    }


    /**
     * Entry point. Images arrive as data URIs and are reduced to their base64 payload before
     * display.
     */
    fun pushNotification(
        notificationModel: PriorityNotificationModel
    ) {
        val nKey = notificationModel.notificationKey
        Log.i("qwe23", nKey)
        val title = notificationModel.title
        val description = notificationModel.description
        val style = notificationModel.style
        val image = notificationModel.image
        val largeIcon = notificationModel.icon
        val action = notificationModel.action
        val txt = notificationModel.text

        // strip the data-URI prefix, keeping the base64 payload; a value without it is kept whole
        val pictureText = if (image == "")
            ""
        else
            notificationModel.image.substringAfter("base64,")

        val iconText = if (largeIcon == "")
            ""
        else
            notificationModel.icon.substringAfter("base64,")

        // Only JSONException is caught here. Both show methods catch their own failures
        // internally.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification26(
                    context,
                    title,
                    description,
                    style,
                    pictureText,
                    action,
                    txt,
                    iconText,
                    nKey
                )
            } else {
                showNotification(
                    context,
                    title,
                    description,
                    style,
                    pictureText,
                    action,
                    txt,
                    iconText, nKey
                )
            }
        } catch (e: JSONException) {
            Log.i("ppoe", e.toString())
        }

    }
}
