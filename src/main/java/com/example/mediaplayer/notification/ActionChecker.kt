/*
 * Keeps a saved list of notification keys whose report the server has not yet confirmed.
 * sendAction stores a key and posts it. On success that key is removed and the first remaining key
 * is sent, so stored keys drain one at a time in order. On error the key stays stored for a later
 * send.
 */
package com.example.mediaplayer.notification

import android.content.Context
import com.android.volley.VolleyError
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject

class ActionChecker(val context: Context) : ObjectRequestListener {
    /**
     * Returns null when the key is already stored, so no key is ever listed twice. Otherwise it
     * saves the list and returns it.
     */
    fun addAction(notificationKey: String): ArrayList<String>? {

        val notificationStatus = SharedController.getNotificationStatus(context)
        if (notificationStatus.contains(notificationKey)) return null
        notificationStatus.add(notificationKey)
        SharedController.putNotificationStatus(context, notificationStatus)

        return notificationStatus
    }

    override fun onError(error: VolleyError, tag: String) {
        // sendAction has already stored this key, so this call usually changes nothing.
        addAction(tag)
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        removeAction(tag)
        val notificationStatus = SharedController.getNotificationStatus(context);
        if (notificationStatus.isNotEmpty()) {
            sendAction(notificationStatus[0]);
        }
    }

    fun removeAction(notificationKey: String) {
        val notificationStatus = SharedController.getNotificationStatus(context)
        if (notificationStatus.contains(notificationKey)) {
            notificationStatus.remove(notificationKey)
            SharedController.putNotificationStatus(context, notificationStatus)
        }

    }

    fun sendAction(notificationKey: String) {
        addAction(notificationKey)
        val API = API(context)
        API.postNotificationReport(this, notificationKey)
    }
}
