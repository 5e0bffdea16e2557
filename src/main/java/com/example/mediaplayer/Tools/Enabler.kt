/*
 * Sends an activation request to a server and reacts to the answer on screen. sentInviteRequest
 * builds the key, shows a progress dialog and queues a Volley POST through AppContoller. On a
 * success status the listener parses a ResponseModel and passes its code and message to
 * parsResultCode, which shows a toast, closes the activity or opens a web page. The same context
 * drives every step.
 */
package com.example.mediaplayer.Tools

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Enums.ResponseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.models.response.ResponseModel
import com.example.mediaplayer.network.API
import org.json.JSONObject

class Enabler(val context: Context) {


    fun sentInviteRequest(invitedKey: String, tKey: String, pKey: String) {


        // The four parts are joined with hyphens; for example, invitedKey "a", user key "u", tKey
        // "t" and pKey "p" give "a-u-t-p".
        val model = invitedKey + "-" + SharedController.getUserKey(context) + "-" + tKey + "-" + pKey
        val url = "https://activation.example/activeapi/Activate?key=" + model


        val progress = ProgressDialog(context)
        progress.setMessage("در حال ارتباط با سرور..")
        progress.show()

        val request = object : JsonObjectRequest(Request.Method.POST, url, null,
            Response.Listener { response ->

                val parseResponse = API.gson.fromJson(response.toString(), ResponseModel::class.java)


                when (parseResponse.responseStatus) {

                    ResponseController.Success.value -> {
                        Log.i("ppoe", parseResponse.result.toString())
                        // The result is itself JSON text, so it is parsed again. A missing
                        // ResultCode reads as 0 and a missing Message as an empty string, so such
                        // a reply takes the 0 branch.
                        val result = JSONObject(parseResponse.result.toString()).optBoolean("Result")
                        val msg = JSONObject(parseResponse.result.toString()).optString("Message")
                        val resultCode = JSONObject(parseResponse.result.toString()).optInt("ResultCode")
                        progress.dismiss()
                        parsResultCode(resultCode, msg)


                    }

                    ResponseController.UnAuthorize.value -> {
                        API.checkUserToken(context)
                        Log.i("ppoe", "ابتدا وارد شوید")
                    }

                }


            }, Response.ErrorListener { error ->
                progress.dismiss()
                Log.i("ppoe", error.toString() + error.networkResponse?.statusCode)

            }) {
            // Every request carries the headers that API.header builds for this context.
            override fun getHeaders(): Map<String, String> {
                return API.header(context)
            }
        }



        AppContoller.addToRequestQueue(context, request)



    }

    private fun parsResultCode(resultCode: Int, message: String) {


        // Codes not listed here do nothing, and -900, -870 and -890 only show the message.
        when (resultCode) {
            -900 -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            -870 -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            -890 -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }

            0 -> {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                (context as AppCompatActivity).setResult(555)
                context.finish()
            }

            100 -> {
                // باز کردن سایت
                openWebSite(message)
            }
        }

    }


    fun openWebSite(message: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The message is used as the URL, and startActivity throws ActivityNotFoundException if no
        // app can view it.
        intent.data = Uri.parse(message)
        context.startActivity(intent)
    }

}
