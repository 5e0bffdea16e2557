/*
 * Describes a settings record decoded from JSON by Gson, where each property maps to the JSON key
 * named in its SerializedName annotation. It is an immutable data class holding colors as strings,
 * Int display options, two Boolean flags and default image strings for several content kinds.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

/**
 * Only About is declared nullable, but Gson fills fields reflectively, so a missing key can still
 * leave another property null despite its non-null type.
 */
data class SettingModel(
    @SerializedName("Version")
    val Version: String,
    @SerializedName("TextColor")
    val TextColor: String,
    @SerializedName("BackColor")
    val BackColor: String,
    @SerializedName("Theme")
    val Theme: Int,
    @SerializedName("BorderColor")
    val BorderColor: String,
    @SerializedName("FontSize")
    val FontSize: Int,
    @SerializedName("ImagePosition")
    val ImagePosition: Int,
    @SerializedName("ShowTranslation")
    val ShowTranslation: Boolean,
    @SerializedName("GpsLock")
    val GpsLock: Boolean,

    @SerializedName("About")
    val About: String?,
    @SerializedName("DefaultImageForBook")
    val DefaultImageForBook: String,
    @SerializedName("DefaultImageForBookText")
    val DefaultImageForBookText: String,
    @SerializedName("DefaultImageForBookTest")
    val DefaultImageForBookTest: String,
    @SerializedName("DefaultImageForGlossary")
    val DefaultImageForGlossary: String,
    @SerializedName("DefaultImageForPackage")
    val DefaultImageForPackage: String,
    @SerializedName("DefaultImageForLeitner")
    val DefaultImageForLeitner: String,
)
