/*
 * Holds one package, parsed by Gson from the JSON keys named in its annotations.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Some property names differ from their JSON keys, such as isActivate for IsActive and description
 * for Comments, and books may be null.
 */
class PackageModel (
    @SerializedName("PKey") val pKey: String,
    @SerializedName("IsActive") val isActivate: Boolean,
    @SerializedName("Title") val title: String,
    @SerializedName("ImageUrl") val imageUrl: String,
    @SerializedName("Price") val price: Int,
    @SerializedName("Comments") val description: String,
    @SerializedName("HtmlComments")val htmlDescription: String,
    @SerializedName("SortOrder") val sortOrder: Int,
    @SerializedName("Books") val books:ArrayList<BookModel>?
)
