/*
 * Describes how a notification looks: a numeric style, picture, title and description, mapped from
 * lowercase JSON keys.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

data class NotifMessageModel(
    @SerializedName("style")
    val style : Int,
    @SerializedName("picture")
    val picture : String,
    @SerializedName("title")
    val title : String,
    @SerializedName("description")
    val description : String
)
