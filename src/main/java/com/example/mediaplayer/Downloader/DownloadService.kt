/*
 * Runs as a started foreground service. Each start command copies the current book id and chapter
 * list from AppContoller into the companion fields. It then promotes the service with a progress
 * notification at 0 of 100. The book id serves as the foreground notification id, and on the
 * compat path also as the builder's initial channel id, which setChannelId then replaces with a
 * fixed channel.
 */
package com.example.mediaplayer.Downloader

import android.annotation.SuppressLint
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.models.ChapterModel

class DownloadService : Service() {
    companion object{
        var bookid = 0
        /**
         * lateinit, so reading list before the first onStartCommand throws.
         */
        lateinit var list : ArrayList<ChapterModel>
    }

    private fun getNotif(): Notification {
        val notification = NotificationCompat.Builder(this
        ,bookid.toString())
            .setAutoCancel(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentTitle("")
            .setCategory("")
            .setContentText("در حال دانلود صوت")
            .setSmallIcon(R.drawable.logo)
            .setChannelId("ketab45163")
            .setProgress(100,0,false)
            .build()

        return notification

    }



    @RequiresApi(Build.VERSION_CODES.O)
    private fun getNotif26(): Notification {
        val notification = Notification.Builder(this)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentTitle("")
            .setCategory("")
            .setContentText("")
            .setSmallIcon(R.drawable.logo)
            .setChannelId("ketab45163")
            .setAutoCancel(true)
            .setProgress(100,0,false)
            .build()

        return notification

    }

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
        Log.i("ppoe","okkk")

    }

    @SuppressLint("WrongConstant")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        bookid = AppContoller.bookid
        list = AppContoller.list
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // startForeground does not accept 0 as the notification id, so AppContoller.bookid
            // must be non-zero when this runs.
            startForeground(bookid,getNotif26())
        } else {
            startForeground(bookid,getNotif())
        }

        return  START_STICKY
    }

}
