/*
 * Book data read by Gson, with each property bound to a differently named JSON key through
 * field-level SerializedName; the class is open for subclassing.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

/**
 * isActive, bookType and audioSource are the only nullable properties, so callers must handle null
 * for them.
 */
open class BookModel(
    @field:SerializedName("Id") val id: Int,
    @field:SerializedName("BKey") val bkey: String,
    @field:SerializedName("Title") val titleEn: String,
    @field:SerializedName("TitleFa") val titleFa: String,
    @field:SerializedName("ImageUrl") val imageUrl: String,
    @field:SerializedName("LastUpdate") val date: String,
    @field:SerializedName("DescriptionFa") val descriptionFa: String,
    @field:SerializedName("DescriptionEn") val descriptionEn: String,
    @field:SerializedName("HasGlossary") val isGlossray: Boolean,
    @field:SerializedName("Writers") val writrs: String,
    @field:SerializedName("Translators") val translators: String,
    @field:SerializedName("Publisher") val publisher: String,
    @field:SerializedName("IsActive") val isActive: Boolean?,
    @field:SerializedName("BookType") val bookType: Int?,
    @field:SerializedName("AudioSource") val audioSource: String?)
