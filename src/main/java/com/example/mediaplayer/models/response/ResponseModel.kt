/*
 * Wraps a server reply as a status code, an optional message and a result left as raw JSON.
 */
package com.example.mediaplayer.models.response

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keeping result as a JsonElement lets each caller convert it to its own model type.
 */
data class ResponseModel(

    @Expose
    @SerializedName("ResponseStatus")
    val responseStatus: Int,

    @Expose
    @SerializedName("Message")
    val message: String?,

    /**
     * Raw JSON payload of the response
     */
    @Expose
    @SerializedName("Result")
    val result: JsonElement?

)
