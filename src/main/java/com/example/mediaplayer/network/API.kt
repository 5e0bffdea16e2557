/*
 * Wraps the app's backend calls in Volley requests built from the Context given at construction.
 * Each public method builds a URL or JSON body and, for most calls, attaches header() with the
 * stored token and user key. It then enqueues the request on AppContoller's queue under a tag
 * constant from the companion. Most JSON responses are parsed by Gson into ResponseModel and
 * routed through one of the two private responseCallback overloads: the ObjectRequestListener one
 * passes on a JsonObject, and the ArrayRequestListener one passes an array or object depending on
 * the tag. An UnAuthorize status clears the stored user object before the listener's onError runs.
 */
package com.example.mediaplayer.network

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Enums.ResponseController
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.activites.LoginActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.models.response.ResponseModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every request uses this context for headers and queueing, and the callbacks use it for toasts
 * and dialogs; showUnAuthorizeDialog casts it to AppCompatActivity.
 */
class API (val context: Context) {


    /**
     * Each tag identifies its request on the queue and comes back to listeners as the tag
     * argument, so one listener shared by several calls can branch on it. The responseCallback
     * overloads compare against these constants to decide on toasts and result types, so changing
     * a value changes that routing.
     */
    companion object {
        const val offerTag = "offer"
        const val offerClickedTag = "offerClicked"
        const val priorityOfferTag = "priorityOfferTag"
        const val priorityOfferClickedTag = "priorityOfferClickedTag"
        const val updateTag = "update"
        const val testRequestTag = "test-tag"
        const val allBookRequestTag = "all-book-tag"
        const val packageRequestTag = "package-request"
        const val chapterRequestTag = "chapter-tag"
        const val downloadBookTextTag = "download-book-text-tag"
        const val postNotificationReport = "post-notification-tag"
        const val postPriorityNotificationReport = "post-notification-tag"
        const val loginTag = "login-tag"
        const val registerTag = "register-tag"
        const val checkNotificationTag = "check-notification-tag"
        const val checkPriorityNotificationTag = "post-priority-notification-tag"
        const val initializeTag = "initialize"
        const val defaultSettingTag = "setting"
        const val textReportTag = "text-report"
        const val glossaryRequestTag = "glossary-tag"

        /**
         * The one Gson instance both responseCallback overloads use to map the raw JSON text onto
         * ResponseModel.
         */
        val gson = Gson()

        /**
         * Runs on an UnAuthorize status. If a user object is stored, it is replaced with null, so
         * header() falls back to the bare user key on later requests. When none is stored, nothing
         * is written.
         */
        fun checkUserToken(context: Context) {
            if (SharedController.getUserObject(context) != null) {
                SharedController.setUserObject(context, null)
            }
        }

        /**
         * Logged-in case: Token and UKey both come from the stored user object. Otherwise no token
         * is available, so Token is left blank and UKey comes from SharedController.getUserKey. A
         * new map is built on each call, so requests never share a header map.
         */
        fun header(context: Context): HashMap<String, String> {
            val headers = HashMap<String, String>()
            val userObject = SharedController.getUserObject(context)
            if (userObject == null) {
                headers["Token"] = ""
                headers["UKey"] = SharedController.getUserKey(context).toString()
                Log.i("qwe-params*", headers["UKey"].toString())
            } else {
                headers["Token"] = userObject.token.toString()
                headers["UKey"] = userObject.userKey.toString()
                Log.i("qwe-params***", headers["UKey"].toString())
            }
            return headers
        }
    }

    /**
     * Same construction as the companion version. The getHeaders overrides below call it when
     * Volley asks for headers, so a request reads the user object as it is when it is sent, not
     * when it was built.
     */
    fun header(context: Context): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val userObject = SharedController.getUserObject(context)
        if (userObject == null) {
            headers["Token"] = ""
            headers["UKey"] = SharedController.getUserKey(context).toString()
            Log.i("qwe-params*", headers["UKey"].toString())
        } else {
            headers["Token"] = userObject.token.toString()
            headers["UKey"] = userObject.userKey.toString()
            Log.i("qwe-params***", headers["UKey"].toString())
        }
        return headers
    }

    /**
     * GET with AppContoller's app key. The result reaches the listener as a JsonObject under
     * offerTag, or as null when the server's result is not an object.
     */
    fun offerRequest(objectRequestListener: ObjectRequestListener) {
        val url = "https://api-server.example/OfferApi/PullOffer?aKey=${AppContoller.akey}"
        // The tag handed to cancelPendingRequests matches the one passed to addToRequestQueue
        // below, so the cancel targets requests left from earlier calls of this method.
        AppContoller.cancelPendingRequests(offerTag)

        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, offerTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, offerTag)
        }

        // The body is null and getHeaders is overridden, because the base JsonObjectRequest adds
        // none of the Token or UKey headers.
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }

        AppContoller.addToRequestQueue(context, jsonObjectRequest, offerTag)
    }

    /**
     * Reports a click on a priority offer. Both keys are inserted into the query string as given.
     * The POST has no body, and the reply goes through the object callback under
     * priorityOfferClickedTag.
     */
    fun postPriorityOfferClick(objectRequestListener: ObjectRequestListener, specificId: String, OfferKey: String) {
        val url = "https://api-server.example/PriorityOfferApi/Click?oKey=$OfferKey&id=$specificId"
        AppContoller.cancelPendingRequests(priorityOfferClickedTag)

        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, priorityOfferClickedTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, priorityOfferClickedTag)
        }

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }

        AppContoller.addToRequestQueue(context, jsonObjectRequest, priorityOfferClickedTag)
    }

    /**
     * Same shape as offerRequest, but for the priority offer endpoint. It cancels and enqueues
     * under priorityOfferTag.
     */
    fun getPriorityOffer(objectRequestListener: ObjectRequestListener) {
        val url = "https://api-server.example/PriorityOfferApi/PullPriorityOffer?aKey=${AppContoller.akey}"
        AppContoller.cancelPendingRequests(priorityOfferTag)

        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, priorityOfferTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, priorityOfferTag)
        }

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }

        AppContoller.addToRequestQueue(context, jsonObjectRequest, priorityOfferTag)
    }

    /**
     * Fetches tests for chapterKey. The listener may be null; the request still runs and its
     * result is dropped. No earlier request is cancelled first, so concurrent calls each reach
     * their listener. Because testRequestTag is one of the reparsed tags, success arrives as an
     * org.json JSONArray.
     */
    fun testRequest(chapterKey: String, listener: ArrayRequestListener?) {
        val url = "https://api-server.example/testapi/pulltests?tKey=$chapterKey"

        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response: JSONObject ->
                responseCallback(response, listener, testRequestTag)
            },
            Response.ErrorListener { error: VolleyError ->
                listener?.onError(error, testRequestTag)
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonObjectRequest, testRequestTag)
    }

    /**
     * Asks whether an update exists, sending the fixed version number 23 and AppContoller.atype.
     * The result arrives as a JsonObject under updateTag.
     */
    fun getUpdateStatus(objectRequestListener: ObjectRequestListener) {
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, updateTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, updateTag)
        }
        val url = "https://api-server.example/appapi/checkupdate?aKey=${AppContoller.akey}&version=23&type=${AppContoller.atype}"
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        // 8000 ms timeout and 0 retries means a single attempt that fails after about 8 seconds.
        // The 2.5 backoff multiplier only scales retries, so it has no effect here.
        jsonObjectRequest.retryPolicy = DefaultRetryPolicy(8000, 0, 2500f)
        AppContoller.addToRequestQueue(context, jsonObjectRequest, updateTag)
    }

    /**
     * The user key is passed in by the caller rather than read from header(). Success takes the
     * else branch of the array callback, so the listener gets a Gson JsonArray, not an org.json
     * JSONArray.
     */
    fun packageRequest(userKey: String, listener: ArrayRequestListener?) {
        val response = Response.Listener<JSONObject> { response ->
            Log.i("qwe-pac", response.toString())
            responseCallback(response, listener, packageRequestTag)
        }
        val errorListener = Response.ErrorListener { error ->
            listener?.onError(error, packageRequestTag)
        }
        val urlString = "https://api-server.example/packageapi/PullPackages?aKey=${AppContoller.akey}&uKey=$userKey"
        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, urlString, null, response, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonRequest, packageRequestTag)
    }

    /**
     * type is sent as the type query value, with flag fixed to false. Success under
     * allBookRequestTag reaches the listener as a Gson JsonArray.
     */
    fun bookRequest(userKey: String?, listener: ArrayRequestListener?, type: Int) {
        val response = Response.Listener<JSONObject> { response ->
            responseCallback(response, listener, allBookRequestTag)
        }
        val errorListener = Response.ErrorListener { error ->
            listener?.onError(error, allBookRequestTag)
        }
        val urlString = "https://api-server.example/bookapi/pullbooks?aKey=${AppContoller.akey}&flag=false&type=$type"
        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, urlString, null, response, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        // The same single 8-second attempt as the update check.
        jsonRequest.retryPolicy = DefaultRetryPolicy(8000, 0, 2500f)
        AppContoller.addToRequestQueue(context, jsonRequest, allBookRequestTag)
    }

    /**
     * Fetches one book's text. This is the only array-listener call whose success is cast to a
     * Gson JsonObject. On error it also appends the error, with a fixed prefix, to
     * AppContoller.logs before the listener hears of it.
     */
    fun downloadBookText(bookKey: String, listener: ArrayRequestListener?) {
        val response = Response.Listener<JSONObject> { response ->
            Log.i("qwe-dl-image777:", response.toString())
            responseCallback(response, listener, downloadBookTextTag)
        }
        val errorListener = Response.ErrorListener { error ->
            Log.i("qwe-dl-image999:", error.toString())
            AppContoller.logs.add("bAdapter: $error")
            listener?.onError(error, downloadBookTextTag)
        }
        val url = "https://api-server.example/bookapi/pullbook?aKey=${AppContoller.akey}&bKey=$bookKey"
        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, url, null, response, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        Log.i("qwe", url)
        AppContoller.addToRequestQueue(context, jsonRequest, downloadBookTextTag)
    }

    /**
     * Lists a book's texts with flag=true. The result's JSON text is reparsed into an org.json
     * JSONArray; for example, a result holding two objects reaches the listener as a JSONArray of
     * length 2.
     */
    fun chapterRequest(bookKey: String, listener: ArrayRequestListener?) {
        val response = Response.Listener<JSONObject> { response ->
            responseCallback(response, listener, chapterRequestTag)
        }
        val errorListener = Response.ErrorListener { error ->
            listener?.onError(error, chapterRequestTag)
        }
        val urlString = "https://api-server.example/textapi/pulltexts?aKey=${AppContoller.akey}&bKey=$bookKey&flag=true"
        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, urlString, null, response, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonRequest, chapterRequestTag)
    }

    /**
     * POSTs phone, password, device serial and IP as JSON. Passing null as the request JSON and
     * overriding getBody and getBodyContentType makes Volley send the prebuilt string as UTF-8
     * JSON. There is no getHeaders override, so no Token or UKey is sent. The object callback
     * toasts the server message for loginTag.
     */
    fun login(phone: String, password: String, ip: String, serial: String, objectRequestListener: ObjectRequestListener) {
        val jsonBody = JSONObject()
        jsonBody.put("PhoneNumber", phone)
        jsonBody.put("Password", password)
        jsonBody.put("SerialNo", serial)
        jsonBody.put("Ip", ip)
        val requestBody = jsonBody.toString()

        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, loginTag)
        }

        val errorListener = Response.ErrorListener { error ->
            Log.i("qwe", "userDataError:" + error.message)
            objectRequestListener.onError(error, loginTag)
        }

        val jsonRequest = object : JsonObjectRequest(Request.Method.POST, "https://api-server.example/UserApi/LoginUser", null, listener, errorListener) {
            override fun getBody(): ByteArray? {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        AppContoller.addToRequestQueue(context, jsonRequest, loginTag)
    }

    /**
     * Uses the same body technique as login, but sends the app key and a fixed version string of
     * 2.3 instead of a password. Its tag makes the object callback toast the server message
     * whatever the status.
     */
    fun register(phone: String, ip: String, serial: String, objectRequestListener: ObjectRequestListener) {
        val jsonBody = JSONObject()
        jsonBody.put("PhoneNumber", phone)
        jsonBody.put("SerialNo", serial)
        jsonBody.put("AKey", AppContoller.akey)
        jsonBody.put("Ip", ip)
        jsonBody.put("Version", "2.3")
        val requestBody = jsonBody.toString()
        Log.i("qwe", jsonBody.toString())
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, registerTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, registerTag)
        }

        val jsonRequest = object : JsonObjectRequest(Request.Method.POST, "https://api-server.example/AccountApi/RequestLoginCode", null, listener, errorListener) {
            override fun getBody(): ByteArray? {
                return requestBody.toByteArray(Charsets.UTF_8)
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        AppContoller.addToRequestQueue(context, jsonRequest, registerTag)
    }

    /**
     * The current time is stored as the last notification request time before sending, so it
     * advances even when the request later fails.
     */
    fun getNotificationStatus(objectRequestListener: ObjectRequestListener) {
        SharedController.setLastNotificationRequestTime(context, Date().time)
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, checkNotificationTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, checkNotificationTag)
        }
        val url = "https://api-server.example/NotificationApi/GetNotification?aKey=${AppContoller.akey}"
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonObjectRequest, checkNotificationTag)
    }

    /**
     * Writes the same stored timestamp as getNotificationStatus, so whichever of the two ran last
     * decides its value.
     */
    fun getPriorityNotificationStatus(objectRequestListener: ObjectRequestListener) {
        SharedController.setLastNotificationRequestTime(context, Date().time)
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, checkPriorityNotificationTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, checkPriorityNotificationTag)
        }
        val url = "https://api-server.example/PriorityNotificationApi/GetPriorityNotification?aKey=${AppContoller.akey}"
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonObjectRequest, checkPriorityNotificationTag)
    }

    /**
     * Fetches app settings. The result is a JsonObject under defaultSettingTag.
     */
    fun getDefaultSetting(objectRequestListener: ObjectRequestListener) {
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, defaultSettingTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, defaultSettingTag)
        }

        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, "https://api-server.example/appapi/pullsetting?aKey=${AppContoller.akey}", null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }

        AppContoller.addToRequestQueue(context, jsonObjectRequest, defaultSettingTag)
    }

    /**
     * Reports application start as a POST with no body. It is a plain JsonObjectRequest without a
     * getHeaders override, so it carries no Token or UKey.
     */
    fun initialize(objectRequestListener: ObjectRequestListener) {
        val listener = Response.Listener<JSONObject> { response ->
            responseCallback(response, objectRequestListener, initializeTag)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, initializeTag)
        }

        val jsonObjectRequest = JsonObjectRequest(Request.Method.POST, "https://api-server.example/InitializeApi/PostApplicationStart?aKey=${AppContoller.akey}&version=23&type=${AppContoller.atype}", null, listener, errorListener)
        AppContoller.addToRequestQueue(context, jsonObjectRequest, initializeTag)
    }

    /**
     * The reply body is never parsed: any successful HTTP reply calls onSuccess with null and the
     * notification key in the tag position. Failures use the postNotificationReport constant, so a
     * listener can match errors, but not successes, on that constant.
     */
    fun postNotificationReport(objectRequestListener: ObjectRequestListener, notificationKey: String) {
        val listener = Response.Listener<JSONObject> {
            objectRequestListener.onSuccess(null, notificationKey)
        }

        val errorListener = Response.ErrorListener { error ->
            objectRequestListener.onError(error, postNotificationReport)
        }

        val url = "https://api-server.example/NotificationApi/Click?nKey=$notificationKey"
        val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, null, listener, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, jsonObjectRequest, postNotificationReport)
    }


    /**
     * Sends a text report as a form-encoded POST through StringRequest. The reply text is ignored;
     * only success or error under textReportTag is reported.
     */
    fun textBugReport(objectRequestListener: ObjectRequestListener, bundle: Bundle) {

        val stringRequest = object : StringRequest(
            Method.POST,
            "https://api-server.example/reportapi/postreport",
            Response.Listener { response ->
                objectRequestListener.onSuccess(null, textReportTag)
            },
            Response.ErrorListener {error ->
                objectRequestListener.onError(error, textReportTag)
            }
        ) {
            // No getBody override, so Volley form-encodes these params as the POST body.
            // The activity stores every value as a string.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // getString returns null for a missing key, and toString() on that null gives the
                // text null. The field is then sent with that text rather than left out, and the
                // same holds for the four lines below.
                params["GroupId"] = bundle.getString("bookId").toString()
                params["BookTextId"] = bundle.getString("chapterId").toString()
                params["Comments"] = bundle.getString("Comments").toString()
                params["EnglishText"] = bundle.getString("EnglishText").toString()
                params["PersionText"] = bundle.getString("PersionText").toString()
                return params
            }

            override fun getHeaders(): kotlin.collections.MutableMap<kotlin.String, kotlin.String> {
                return header(context)
            }
        }
        AppContoller.addToRequestQueue(context, stringRequest, textReportTag)
    }

    /**
     * Fetches a book's glossary with a 2000 ms timeout and no retry. Success reaches the listener
     * as an org.json JSONArray under glossaryRequestTag. Errors carry the literal tag glossary, so
     * error handling must match that string.
     */
    fun glossaryRequest(bookKey: String, listener: ArrayRequestListener?) {
        val url = "https://api-server.example/glossaryapi/pullglossary?bKey=$bookKey"
        val response = Response.Listener<JSONObject> { response ->
            responseCallback(response, listener, glossaryRequestTag)
        }

        val errorListener = Response.ErrorListener { error ->
            listener?.onError(error, "glossary")
        }

        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, url, null, response, errorListener) {
            override fun getHeaders(): MutableMap<String, String> {
                return header(context)
            }
        }
        jsonRequest.retryPolicy = DefaultRetryPolicy(2000, 0, 2500f)
        AppContoller.addToRequestQueue(context, jsonRequest)
    }

    /**
     * Downloads an image, decodes it into an ARGB_8888 bitmap of at most 200 by 200 using FIT_XY,
     * and turns it into a string with ConvertBitmap. The string is stored in one of six
     * default-image slots. Errors are ignored, so a failed download leaves the stored image as it
     * was. The context parameter shadows the class's own context.
     */
    fun downloadDefaultImage(context: Context, state: Int, url: String) {
        Log.i("qwe-image", url)
        // Only building and enqueueing the request run on AsyncTask's background executor; the
        // download itself runs on the Volley queue.
        AsyncTask.execute {
            val request = ImageRequest(
                url,
                Response.Listener { bitmap ->
                    val defaultImg = ConvertBitmap.BitMapToString(bitmap)
                    // Values 1 to 6 map onto the six SharedController setters in the order listed.
                    // Any other state still downloads and converts the image but stores nothing.
                    when (state) {
                        1 -> SharedController.setDefaultImageForBook(context, defaultImg)
                        2 -> SharedController.setDefaultImageForBookText(context, defaultImg)
                        3 -> SharedController.setDefaultImageForBookTest(context, defaultImg)
                        4 -> SharedController.setDefaultImageForGlossary(context, defaultImg)
                        5 -> SharedController.setDefaultImageForPackage(context, defaultImg)
                        6 -> SharedController.setDefaultImageForLeitner(context, defaultImg)
                    }
                },
                200,
                200,
                ImageView.ScaleType.FIT_XY,
                Bitmap.Config.ARGB_8888,
                Response.ErrorListener { error ->
                }
            )

            AppContoller.addToRequestQueue(context, request)
        }
    }

    /**
     * The Volley JSONObject is turned back into text and reparsed by Gson, so result is a Gson
     * element rather than org.json. Success passes the result on. Every other status reaches
     * onError with the status in the message; for example, a status of 3 gives "status is 3".
     */
    private fun responseCallback(response: JSONObject, objectRequestListener: ObjectRequestListener, tag: String) {
        Log.i("qwe-response-chesho", "$tag: $response")
        val responseModel = gson.fromJson(response.toString(), ResponseModel::class.java)
        if (tag == registerTag || tag == loginTag)
            // Shown before the status check, so the server's message also appears when login or
            // register fails.
            context.shortToast(responseModel.message.toString())
        when (responseModel.responseStatus) {
            ResponseController.Success.value -> {
                // A result that is not a JSON object (RequestLoginCode answers true) arrives as null.
                objectRequestListener.onSuccess(responseModel.result as? JsonObject, tag)
            }
            ResponseController.UnAuthorize.value -> {
                // Clearing comes before onError, so a listener that retries or checks login state
                // already finds no stored user object.
                checkUserToken(context)
                objectRequestListener.onError(VolleyError("status is ${responseModel.responseStatus}"), tag)
            }
            else -> {
                objectRequestListener.onError(VolleyError("status is ${responseModel.responseStatus}"), tag)
            }
        }
    }

    /**
     * Requires context to be an AppCompatActivity: both buttons cast it and finish that activity,
     * and the positive one first starts LoginActivity. setCancelable(false) means the user has to
     * pick a button. The dialog is shown only while the activity is not destroyed, because a
     * destroyed activity cannot host a dialog window.
     */
    private fun showUnAuthorizeDialog() {
        val dialog = AlertDialog.Builder(context)
            .setMessage("ابتدا باید وارد شوید")
            .setCancelable(false)
            .setPositiveButton("ورود") { di, i ->
                context.startActivity(Intent(context, LoginActivity::class.java))
                (context as AppCompatActivity).finish()
            }
            .setNegativeButton("بستن"){ di, i ->
                di.dismiss()
                (context as AppCompatActivity).finish()
            }
        if (!(context as AppCompatActivity).isDestroyed)
            dialog.show()
    }

    /**
     * The onSuccess result type depends on the tag. downloadBookTextTag gets a Gson JsonObject;
     * the chapter, test and glossary tags get an org.json JSONArray; every other tag gets a Gson
     * JsonArray. Listeners have to cast to the type matching their tag.
     */
    private fun responseCallback(response: JSONObject, listener: ArrayRequestListener?, tag: String) {
        Log.i("qwe-response-array", response.toString())
        val responseModel = gson.fromJson(response.toString(), ResponseModel::class.java)
        if (responseModel.responseStatus == ResponseController.Success.value) {
            when (tag) {
                downloadBookTextTag -> listener?.onSuccess(responseModel.result as JsonObject, tag)
                // Going through toString bridges the Gson result into org.json. A result that is
                // not a JSON array makes the JSONArray constructor throw JSONException.
                chapterRequestTag -> listener?.onSuccess(JSONArray(responseModel.result.toString()), tag)
                testRequestTag -> listener?.onSuccess(JSONArray(responseModel.result.toString()), tag)
                glossaryRequestTag -> listener?.onSuccess(JSONArray(responseModel.result.toString()), tag)
                else -> listener?.onSuccess(responseModel.result as JsonArray, tag)
            }
        } else if (responseModel.responseStatus == ResponseController.UnAuthorize.value) {
            // On UnAuthorize the caller sees the dialog, then onError. Any exception while building
            // or showing the dialog is swallowed, so a context that cannot host a dialog still
            // reaches the token clearing below.
            try {
                // The only button opens RegisterActivity and the dialog is cancelable by default,
                // so the user can also dismiss it without logging in again.
                val dialog = AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.str_token_expire))
                    .setPositiveButton(context.getString(R.string.str_login_again)) { _, _ ->
                        context.startActivity(Intent(context, RegisterActivity::class.java))
                    }
                dialog.show()
            } catch (e: Exception) {

            }
            checkUserToken(context)
            listener?.onError(VolleyError("status is ${responseModel.responseStatus}"), tag)
        } else {
            listener?.onError(VolleyError("status is ${responseModel.responseStatus}"), tag)
        }
    }
}
