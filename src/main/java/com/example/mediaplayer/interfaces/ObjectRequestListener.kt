/*
 * Tagged success and error callbacks for a request; the Gson object may be null.
 */
package com.example.mediaplayer.interfaces

import com.android.volley.VolleyError
import com.google.gson.JsonObject

interface ObjectRequestListener {
    fun onSuccess(jsonObject: JsonObject?, tag: String)
    fun onError(error: VolleyError, tag: String)
}
