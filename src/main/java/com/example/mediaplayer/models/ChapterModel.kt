/*
 * Describes one chapter record as Gson reads it from JSON. Each @SerializedName maps a capitalised
 * JSON key to a Kotlin property, and the data class derives equals, hashCode, copy and componentN
 * functions over all of them. Texts, media links, activation flags and the raw Images, BreakTimes,
 * Tests and Tips arrays travel together in one immutable value.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName
import org.json.JSONArray

/**
 * A Kotlin caller must pass id, sortOrder and the four JSONArray values, since they have no
 * defaults. activationType has no annotation, so Gson matches it to the JSON key activationType as
 * written.
 */
data class ChapterModel(
    @SerializedName("Id") val id: Int,
    @SerializedName("BKey") val bkey: String = "",
    @SerializedName("Title") val title: String = "",
    @SerializedName("TitleFa") val faTitle: String = "",
    @SerializedName("ImageUrl") val imageUrl: String = "",
    @SerializedName("DescriptionFa") val description: String = "",
    @SerializedName("DescriptionEn") val descriptionEn: String = "",
    @SerializedName("HasGlossary") val isGlossary: Boolean = true,
    @SerializedName("BookId") val bookId: Int = 0,
    @SerializedName("TKey") val tKey: String = "",
    @SerializedName("EnglishText") val englishText: String = "",
    @SerializedName("PersianText") val persianText: String = "",
    @SerializedName("AudioUrl") val audioUrl: String = "",
    @SerializedName("VideoUrl") val videoUrl: String = "",
    @SerializedName("IsAudio") val isAudio: Boolean = false,
    @SerializedName("TextType") val type: Int = 0,
    @SerializedName("FileType") val fileType: String = "",
    @SerializedName("FileSize") val fileSize: String = "",
    @SerializedName("LastUpdate") val lastUpdate: String = "",
    @SerializedName("IsFullActive") val isFullActive: Boolean = false,
    val activationType: Int = 0,
    @SerializedName("ActivatationNeedStartTime") val activationNeedTime: Int = 0,
    @SerializedName("Images") val timesImages: JSONArray?,
    @SerializedName("BreakTimes") val timesBreak: JSONArray?,
    @SerializedName("Tests") val tests: JSONArray?,
    @SerializedName("SortOrder") val sortOrder: Int,
    @SerializedName("Tips") val tips: JSONArray?
)
