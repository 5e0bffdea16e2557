/*
 * Holds one offer, parsed by Gson from the JSON keys named in each SerializedName annotation.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * When a Kotlin caller omits them, startTime defaults to the current epoch milliseconds at
 * construction and Content defaults to an empty string.
 */
data class OfferModel(
    @SerializedName("OKey") val OKey:String ,
    @SerializedName("Id")  val Id:Int,
    @SerializedName("Title")  val Title:String,
    @SerializedName("Link") val Link:String,
    @SerializedName("Comments")  val Comments:String,
    @SerializedName("Theme")  val Theme:Int,
    @SerializedName("pKey")  val pKey:String?,
    @SerializedName("startTime")  var startTime: Long=Date().time,
    @SerializedName("Content")  var Content: String? ="",

)
