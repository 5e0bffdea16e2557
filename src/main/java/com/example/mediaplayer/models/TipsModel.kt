/*
 * Carries a tip record decoded by Gson from the Id, BookTextId, Title and Body keys.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so absent keys stay null; Expose matters only when Gson excludes
 * unannotated fields.
 */
class TipsModel(
    @SerializedName("Id")
    @Expose
    var id: Int? = null,
    @SerializedName("BookTextId")
    @Expose
    var bookTextId: Int? = null,
    @SerializedName("Title")
    @Expose
    var title: String? = null,
    @SerializedName("Body")
    @Expose
    var body: String? = null
) : Serializable
