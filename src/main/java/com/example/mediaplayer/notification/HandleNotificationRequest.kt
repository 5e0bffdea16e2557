/*
 * Asks the server for the priority-notification status. When the reply carries the
 * priority-notification tag, the JSON is parsed with Gson into a PriorityNotificationModel and
 * passed to PerioityNotification to display. Request errors are ignored.
 */
package com.example.mediaplayer.notification

import android.content.Context
import android.util.Log
import com.android.volley.VolleyError
import com.example.mediaplayer.Tools.different
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.models.response.PriorityNotificationModel
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject
import java.util.Date

class HandleNotificationRequest(val context: Context): ObjectRequestListener {

    /**
     * Measures the gap between the stored last-request time and now through the different
     * extension. The result must exceed 1, so a gap of exactly 1 still gives false; the unit comes
     * from different.
     */
    private fun isSendNotificationRequest():Boolean {
        val differentTime = Date().different(
            SharedController.getLastNotificationRequestTime(context),
            Date().time
        )
        Log.i("qwe", "senede notif at $differentTime")

         return differentTime > 1

    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        if (tag == "post-priority-notification-tag"){
            val notificationSender = PerioityNotification(context)
            val notificationModel =
                API.gson.fromJson(jsonObject, PriorityNotificationModel::class.java)
            notificationSender.pushNotification(notificationModel);
        }
    }

    fun sendNotificationRequest() {
        API(context).getPriorityNotificationStatus(this)
    }

    override fun onError(error: VolleyError, tag: String) {

    }
}
