/*
 * On a "data1" broadcast, reports the "key" extra through ActionChecker. It then starts the
 * activity named by the class name in the "txt" extra.
 */
package com.example.mediaplayer.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ApplicationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent){
        if(intent.action.equals("data1")){
            val str = intent.getStringExtra("txt")
            val key = intent.getStringExtra("key")
            key?.let {
                ActionChecker(context).sendAction(it)
            }
            // An unknown class name is only printed; by then the key has already been reported.
            try {
                val c = Class.forName(str)
                val intent1 = Intent(context, c)
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent1)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
