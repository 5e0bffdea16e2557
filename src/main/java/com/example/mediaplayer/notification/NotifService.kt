/*
 * Receives push messages through MessageService but does nothing with them.
 */
package com.example.mediaplayer.notification

import com.example.pushnotification.MessageService
import org.json.JSONObject

class NotifService : MessageService() {
    override fun onMessageReceived(customObject: JSONObject?) {

    }
}
