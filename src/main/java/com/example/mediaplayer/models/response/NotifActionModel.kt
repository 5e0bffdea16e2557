/*
 * Pairs a numeric notification action with its text, read from lowercase JSON keys.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

data class NotifActionModel(
    @SerializedName("action")
    val action: Int,
    @SerializedName("text")
    val text: String
)
