/*
 * Maps a response object with Result, Message and ResultCode keys onto a success flag, a message
 * and a numeric code.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

data class ActionResultModel(
    @SerializedName("Result")
    val result: Boolean,
    @SerializedName("Message")
    val message: String,
    @SerializedName("ResultCode")
    val resultCode: Int
)
