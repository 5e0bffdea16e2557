/*
 * Holds one priority notification as Gson reads it from JSON, each property filled from the key
 * named in its SerializedName annotation.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from property names: Comment and CommentId fill description and
 * descriptionId, ColorBody fills color, and ActivityOrTextToSearch fills text, so a property can
 * be renamed without changing the JSON only while its annotation keeps the key.
 */
data class PriorityNotificationModel(
    @SerializedName("Id")
    val id: String,
    @SerializedName("UserPriorityNotificationId")
    val userPriorityNotificationId: Int,
    @SerializedName("PriorityNotificationId")
    val priorityNotificationId: Int,
    @SerializedName("NotificationKey")
    val notificationKey: String,
    @SerializedName("TitleId")
    val titleId: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("CommentId")
    val descriptionId: Int,
    @SerializedName("Comment")
    val description: String,
    @SerializedName("ImageId")
    val imageId: Int,
    @SerializedName("ImageUrl")
    val image: String,
    @SerializedName("IconId")
    val iconId: Int,
    @SerializedName("IconUrl")
    val icon: String,
    @SerializedName("ColorId")
    val colorId: Int,
    @SerializedName("ColorBody")
    val color: String,
    @SerializedName("NotificationStyle")
    val style: Int,
    @SerializedName("NotificationAction")
    val action: Int,
    @SerializedName("ActivityOrTextToSearch")
    val text: String
)
