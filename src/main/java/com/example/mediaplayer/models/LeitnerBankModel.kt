/*
 * Holds one Leitner bank entry read from JSON. Gson binds each read-only property to the
 * capitalized key in its annotation, including the LbKey string and the IsActive flag.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

data class LeitnerBankModel(@SerializedName("LbKey") val LbKey : String,
                     @SerializedName("Id")val Id: Int,
                     @SerializedName("Title") val Title: String,
                     @SerializedName("Link") val Link: String,
                     @SerializedName("Comments") val Comments: String,
                     @SerializedName("ImageUrl") val ImageUrl: String,
                     @SerializedName("IsActive") val IsActive: Boolean)
