/*
 * Reports uncaught exceptions to a crash endpoint and keeps the ones that fail to send for later
 * retries. Once the service is created, it installs handleAppCrash as the process-wide handler.
 * That handler logs the throwable, passes it to sendCrash and then hands it to the handler it
 * replaced. sendCrash posts the user key, message and description as query parameters, and on a
 * network error saveCrash appends the record to a Gson list stored through SharedController. Each
 * start command runs resendCrashes, which posts the stored records one at a time, oldest first,
 * and removes each one only after the server answers.
 */
package com.example.mediaplayer.crashReporter

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.dataControllers.SharedController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class CrashReportService : Service() {

    override fun onBind(intent: Intent): IBinder {
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()
        // This replaces the default handler for every thread in the process, but only once this
        // service has been created. The replaced handler still gets each crash afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(handleAppCrash)
    }

    /**
     * Set in onCreate before the replacement is installed, so handleAppCrash can forward each
     * crash to it.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Errors while logging are swallowed, so the crash always goes on to the replaced handler.
     */
    var handleAppCrash =
        Thread.UncaughtExceptionHandler { thread, throwable ->
            try {
                Log.i("qwe-crash",throwable.toString())
                sendCrash(throwable)

            } catch (e: Exception) {
            }
            defaultHandler?.uncaughtException(thread, throwable)
        }


    private fun sendCrash(ex: Throwable){

        // The keys match CrashDataModel's fields, so saveCrash can turn this object back into a
        // record with Gson.
        val json=JSONObject()
        json.put("user", SharedController.getUserKey(this))
        json.put("crashMessage", ex.message)
        json.put("crash", ex.toString())
        Log.i("ppoe","send-crash-----"+json.optString("user"))
        // Post the crash to the log server, keep it locally if that fails.
        val crashRequest = object :
            JsonObjectRequest(
                Request.Method.POST, "https://reports.example/crash" + "?user=" + Uri.encode(SharedController.getUserKey(
                    this@CrashReportService
                )) + "&crashMessage=" + Uri.encode(ex.message) + "&crash=" + Uri.encode(ex.toString()),
                null, Response.Listener<JSONObject>
                {

                },
                Response.ErrorListener { error ->

                    saveCrash(json)



                }) {
        }
        // The request goes on the app's request queue under the crash-report tag and is sent
        // asynchronously, so the handler moves on to the replaced handler without waiting for a
        // reply.
        AppContoller.addToRequestQueue(this, crashRequest, "crash-report")

    }


    private fun saveCrash(json:JSONObject){
        // Read, append, write back: the whole stored list is replaced each time, and it starts
        // from an empty list when nothing is stored yet.
        var list = ArrayList<CrashDataModel>()

        val crash=Gson().fromJson(json.toString(), CrashDataModel::class.java)

        val config =SharedController.getCrashStringObject(this)

        if (config!=null) {
            val type = object : TypeToken<List<CrashDataModel>>() {}.type

            list = Gson().fromJson(config, type)
        }

        list.add(crash)

        SharedController.setCrashStringObject(this,Gson().toJson(list))
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        resendCrashes()


        // With START_NOT_STICKY the system won't restart the service after killing it, so leftover
        // records wait for the next explicit start.
        return Service.START_NOT_STICKY
    }

    fun resendCrashes(){

        val config =SharedController.getCrashStringObject(this)
        if (config!=null) {
            val type = object : TypeToken<List<CrashDataModel>>() {}.type

            val crashes = Gson().fromJson<ArrayList<CrashDataModel>>(config, type)

            // nothing left to resend
            if (crashes.isEmpty()) return

           val user=crashes[0].user
           val crashMessage=crashes[0].crashMessage
           val crash=crashes[0].crash

            // Post the oldest stored crash, then continue with the rest.
            val crashRequest = object :
                JsonObjectRequest(
                    Request.Method.POST, "https://reports.example/crash" + "?user=" + Uri.encode(user) + "&crashMessage=" + Uri.encode(crashMessage) + "&crash=" + Uri.encode(crash),
                    null, Response.Listener<JSONObject>
                    {
                        //remove sent crash
                        crashes.removeAt(0)

                        SharedController.setCrashStringObject(this@CrashReportService,Gson().toJson(crashes))

                        // Recursing re-reads the list just written, so the next oldest record is
                        // sent; an error stops the chain and leaves the rest stored.
                        resendCrashes()
                    },
                    Response.ErrorListener { error ->

                    }) {
            }
            AppContoller.addToRequestQueue(this, crashRequest, "crash-report")

        }
    }
}
