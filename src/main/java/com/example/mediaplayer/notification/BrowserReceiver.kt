/*
 * On a "data3" broadcast, reports the "key" extra and opens the "txt" URL in whatever app handles
 * ACTION_VIEW. The new-task flag is needed because the receiver's context is not an activity.
 */
package com.example.mediaplayer.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

class BrowserReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action.equals("data3")) {
            val url = intent.getStringExtra("txt")
            val key = intent.getStringExtra("key")
            key?.let {
                ActionChecker(context).sendAction(it)
            }
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }
}
