/*
 * Extends the tagged object-response listener with Gson and org.json array success overloads; the
 * org.json one may throw JSONException.
 */
package com.example.mediaplayer.interfaces

import com.android.volley.VolleyError
import com.google.gson.JsonArray
import org.json.JSONArray
import org.json.JSONException

interface ArrayRequestListener : ObjectRequestListener {
    fun onSuccess(jsonArray: JsonArray, tag: String)
    @Throws(JSONException::class)
    fun onSuccess(jsonArray: JSONArray, tag: String)
    override fun onError(error: VolleyError, tag: String)
}
