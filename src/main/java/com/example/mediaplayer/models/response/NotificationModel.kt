/*
 * Maps one notification record, with its id, key, display fields and action, onto Kotlin names
 * that often differ from the JSON keys.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

/**
 * Several keys are renamed: ImageUrl becomes picture, Comment becomes description and
 * ActivityOrTextToSearch becomes text.
 */
data class NotificationModel(
    @SerializedName("Id")
    val notificationId : Int,
    @SerializedName("NotificationKey")
    val notificationKey : String,
    @SerializedName("Style")
    val style : Int,
    @SerializedName("ImageUrl")
    val picture : String,
    @SerializedName("IconUrl")
    val icon : String,
    @SerializedName("Title")
    val title : String,
    @SerializedName("Comment")
    val description : String,
    @SerializedName("Action")
    val action : Int,
    @SerializedName("ActivityOrTextToSearch")
    val text : String,
)
