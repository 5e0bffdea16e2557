/*
 * Holds one glossary entry tied to a Leitner book by id; Gson fills each annotated property from
 * the JSON key named in its annotation.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

data class GolssaryModel(@SerializedName("Id") val Id:Int,
                        @SerializedName("LeitnerBookId") val LeitnerBookId:Int,
                        @SerializedName("WordEn") val WordEn:String,
                        @SerializedName("WordFa") val WordFa:String,
                        @SerializedName("MeaningEn") val MeaningEn:String,
                        @SerializedName("MeaningFa") val MeaningFa:String,
                        val Example:String="#",
                        var LwKey:String?="#",)
