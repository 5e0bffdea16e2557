/*
 * Builds and posts a system notification from a NotificationModel, taking one of two paths by
 * platform level. pushNotification strips any data-URI prefix from the base64 image fields. It
 * then calls showNotification26 on API 26 and up, which uses the framework builder from
 * getNotificationBuilder plus a high-importance channel, or showNotification below that, which
 * uses NotificationCompat. Both paths apply the same style switch, attach a content intent for one
 * of three receivers chosen by the action code, attach a dismiss intent, and post under
 * notificationId. Every PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so intents
 * with the same action and receiver share one PendingIntent whose extras the latest push replaces.
 */
package com.example.mediaplayer.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.BaseConvertor
import com.example.mediaplayer.models.response.NotificationModel
import com.example.pushnotification.Enum.ActionController
import com.example.pushnotification.Enum.StyleController
import java.util.Collections
import java.util.Date
import org.json.JSONException

class Notification(private val context: Context) {

    /**
     * Set once per instance from the current epoch millis; toInt keeps only the low 32 bits, so
     * the value can be negative. Every notification posted by one instance uses this id, so each
     * post replaces the previous one in the shade.
     */
    private var notificationId = Date().time.toInt()
    /**
     * Shared by both builders and by the channel registered in showNotification26; on API 26 and
     * up a channel's importance and vibration cannot be changed after it is first created under
     * this id.
     */
    private val channelId = "555555p"
    private val icon = R.drawable.logo

    /**
     * Decodes the app logo; used as the large icon only for the Big style.
     */
    private fun getBitmapFromResource(): Bitmap {
        return BitmapFactory.decodeResource(context.resources, icon)
    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getNotificationBuilder(style:Int,picture:String,largeIcon:String): android.app.Notification.Builder {
        // Framework builder for API 26 and up, where setChannelId exists. It sets no title or
        // text; showNotification26 adds those before build.
        val notificationBuilder: android.app.Notification.Builder = android.app.Notification.Builder(
            context
        ).setOngoing(false)
            .setAutoCancel(true).setCategory("primary")
            .setSmallIcon(context.applicationInfo.icon)
            .setChannelId(channelId)

        // One BigPictureStyle instance serves both picture branches.
        val builder = android.app.Notification.BigPictureStyle()

        // Any exception from decoding the base64 images is swallowed, so the notification is still
        // returned without that image.
        try {
            // BigIcon uses the largeIcon string, BigPicture uses picture, and Big pairs the
            // bundled logo with picture. Any other style code leaves the builder unstyled.
            if (style == StyleController.BigIcon.value){
                notificationBuilder.setLargeIcon(BaseConvertor.convertBase64ToBitmap(context,largeIcon))
            }else if (style == StyleController.BigPicture.value){
                notificationBuilder.setStyle(builder.bigPicture(BaseConvertor.convertBase64ToBitmap(context,picture)))
            }else if (style == StyleController.Big.value){
                notificationBuilder.setLargeIcon(getBitmapFromResource())
                notificationBuilder.setStyle(builder.bigPicture(BaseConvertor.convertBase64ToBitmap(context,picture)))
            }
        } catch (e: java.lang.Exception) {

        }

        // Returned even when styling failed, so callers still get a usable builder.
        return notificationBuilder
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun showNotification(context:Context,title: String, txt: String,style:Int,picture:String,actionType: Int,actionText:String,largeIcon:String,nKey:String) {
        // Pre-26 path; on those versions NotificationCompat ignores the channel id.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        notificationBuilder.setDefaults(android.app.Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title).setCategory("primary")
            .setSmallIcon(context.applicationInfo.icon).setContentText(txt).setChannelId(channelId)
            .setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
            .setDefaults(android.app.Notification.DEFAULT_SOUND or android.app.Notification.DEFAULT_LIGHTS)
            .setAutoCancel(true)
            .setContentInfo("Info")

        val builder = NotificationCompat.BigPictureStyle()

        try {
            if (style == StyleController.BigIcon.value){
                notificationBuilder.setLargeIcon(BaseConvertor.convertBase64ToBitmap(context,largeIcon))
            }else if (style == StyleController.BigPicture.value){
                notificationBuilder.setStyle(builder.bigPicture(BaseConvertor.convertBase64ToBitmap(context,picture)))
            }else if (style == StyleController.Big.value){
                notificationBuilder.setLargeIcon(getBitmapFromResource())
                notificationBuilder.setStyle(builder.bigPicture(BaseConvertor.convertBase64ToBitmap(context,picture)))
            }
        }catch (e:java.lang.Exception){

        }


        // The action code picks the receiver that handles a tap. A code matching none of the three
        // leaves the notification with no content intent.
        if (actionType == ActionController.OPENBROWSER.value) {
            val intent = Intent(context, BrowserReceiver::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("txt",actionText)
            intent.putExtra("key",nKey)
            // With request code 0 shared everywhere, the action string and receiver class are what
            // keep this PendingIntent apart from the other content intents and the dismiss intent.
            intent.action = "data3"
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(pendingIntent)
        }else if (actionType == ActionController.OPENACTIVITY.value){
            val intent = Intent(context, ActivityReceiver::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("txt",actionText)
            intent.putExtra("key",nKey)
            intent.action = "dat"
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(pendingIntent)
        }else if(actionType == ActionController.OPENAPPLICATION.value){
            val intent = Intent(context, ApplicationReceiver::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pm: PackageManager = context.packageManager
            // Look up this app's launcher activity among all launcher entries
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

            // Lists launcher activities of every installed app, sorted by display name, and then
            // filters to this package.
            val pkgAppsList = pm.queryIntentActivities(mainIntent, 0)
            Collections.sort(pkgAppsList, ResolveInfo.DisplayNameComparator(pm))
            var launcherActivity = ""
            // If the package has several launcher entries, the last match in sorted order wins. If
            // it has none, the empty string is sent.
            for (res in pkgAppsList) {
                if (context.packageName == res.activityInfo.packageName) {
                    launcherActivity = res.activityInfo.name
                }
            }
            // For this action, "txt" carries the launcher activity class name rather than
            // actionText.
            intent.putExtra("txt",launcherActivity)
            intent.putExtra("key",nKey)
            intent.action = "data1"
            // FLAG_UPDATE_CURRENT swaps this push's key into the matching PendingIntent.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT )
            notificationBuilder.setContentIntent(pendingIntent)
        }

        val dismissIntent = Intent(context, ApplicationReceiver::class.java)
        dismissIntent.action = "dismiss"
        dismissIntent.putExtra("nKey",nKey)
        // Fires when the user dismisses the notification, carrying its key under "nKey". Request
        // code 0 means one shared intent, whose extras each push updates.
        val broadcast = PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        notificationBuilder.setDeleteIntent(broadcast)


        try {
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Reuses the instance-wide id, so this replaces any notification this instance posted
            // earlier. A failure here is only logged.
            manager.notify(notificationId, notificationBuilder.build())
        } catch (e: java.lang.Exception) {
            Log.i("ppoe", e.toString())
        }
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun showNotification26(
        context: Context,
        title: String,
        txt: String,
        style: Int,
        picture: String,
        actionType: Int,
        actionText:String,
        largeIcon: String,
        nKey: String
    ) {
        // Becomes the user-visible name of the notification channel.
        val appName = context.getString(R.string.app_name)
        try {

            // getNotificationBuilder never returns null, so the chain yields a built Notification.
            // The content and delete intents below are then assigned as fields on that object
            // rather than through the builder.
            val notification = getNotificationBuilder(style,picture,largeIcon)?.setContentTitle(title)?.setContentText(txt)?.build()

            if (actionType == ActionController.OPENBROWSER.value) {
                val intent = Intent(context, BrowserReceiver::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = "data3"
                intent.putExtra("txt",actionText)
                intent.putExtra("key",nKey)
                val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                // Set on the built notification; taps broadcast to BrowserReceiver with the URL
                // text and key.
                notification!!.contentIntent = pendingIntent
            }else if (actionType == ActionController.OPENACTIVITY.value){
                val intent = Intent(context, ActivityReceiver::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("txt",actionText)
                intent.putExtra("key",nKey)
                intent.action = "dat"
                val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                notification!!.contentIntent = pendingIntent
            }else if(actionType == ActionController.OPENAPPLICATION.value){
                val intent = Intent(context, ApplicationReceiver::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pm: PackageManager = context.packageManager
                // Look up this app's launcher activity among all launcher entries
                val mainIntent = Intent(Intent.ACTION_MAIN, null)
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)

                val pkgAppsList = pm.queryIntentActivities(mainIntent, 0)
                Collections.sort(pkgAppsList, ResolveInfo.DisplayNameComparator(pm))
                var launcherActivity = ""
                for (res in pkgAppsList) {
                    if (context.packageName == res.activityInfo.packageName) {
                        launcherActivity = res.activityInfo.name
                    }
                }
                intent.putExtra("txt",launcherActivity)
                intent.putExtra("key",nKey)
                intent.action = "data1"

                val pendingIntent = PendingIntent.getBroadcast(
                    context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT )
                // Same content intent as the compat path, but with the launcher activity name as
                // "txt".
                notification!!.contentIntent = pendingIntent
            }

            val dismissIntent = Intent(context, ApplicationReceiver::class.java)
            dismissIntent.action = "dismiss"
            dismissIntent.putExtra("nKey",nKey)
            // Same shared dismiss intent as the pre-26 path, keyed by "nKey" and updated by each
            // push.
            val broadcast = PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            notification?.deleteIntent = broadcast

            val mManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registered on every push before notify. Re-creating an existing id does not
                // change its importance or vibration, so only the first registration's settings
                // take effect.
                var notificationChannel =
                    NotificationChannel(
                        channelId,
                        appName,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                notificationChannel.setVibrationPattern(longArrayOf(500, 500, 500, 500, 500))
                mManager.createNotificationChannel(notificationChannel)
            }

            // Posted under the shared id; any failure across this whole method, including a failed
            // channel setup, is caught and logged.
            mManager.notify(
                notificationId,
                notification
            )
        } catch (e: Exception) {
            Log.i("ppoe", e.toString())
        }

    }



    /**
     * Public entry point; it unpacks the model and dispatches by SDK level.
     */
    fun pushNotification(notificationModel: NotificationModel) {
        val notificationKey = notificationModel.notificationKey
        Log.i("qwe23",notificationKey)
        val title = notificationModel.title
        val description = notificationModel.description
        val style = notificationModel.style
        // Keeps only the text after the first "base64," marker, e.g. "data:image/png;base64,AAAA"
        // gives "AAAA". A non-empty value without the marker is kept whole.
        val picture = if (notificationModel.picture != "") notificationModel.picture.substringAfter("base64,") else ""
        // Same prefix stripping as picture; the result feeds the BigIcon style as the large icon.
        val icon = if (notificationModel.icon != "") notificationModel.icon.substringAfter("base64,") else ""
        val action = notificationModel.action
        val text = notificationModel.text

        try {
            // API 26 and up needs a channel, so only that path creates one; older versions post
            // through NotificationCompat without a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotification26(context, title, description, style, picture, action,text, icon, notificationKey)
            } else {
                showNotification(context, title, description, style, picture, action,text, icon, notificationKey)
            }
        } catch (e: JSONException) {
            Log.i("ppoe",e.toString())

        }
    }

}
