/*
 * Holds one priority offer as Gson maps it from JSON, each property bound by its SerializedName
 * key.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

/**
 * Only packageId and text are declared nullable, so code reading them must handle null; OKey fills
 * offerKey, ButtonTextBody fills buttonText and TextBody fills text.
 */
data class PriorityOfferModel(
    @SerializedName("OKey")
    val offerKey: String,
    @SerializedName("Id")
    val id: String,
    @SerializedName("OfferId")
    val offerId: Int,
    @SerializedName("OfferTitle")
    val offerTitle: String,
    @SerializedName("OfferLink")
    val offerLink: String,
    @SerializedName("PackageId")
    val packageId: Long?,
    @SerializedName("ButtonTextId")
    val buttonTextId: Int,
    @SerializedName("ButtonTextBody")
    val buttonText: String,
    @SerializedName("ColorId")
    val colorId: Int,
    @SerializedName("ColorBody")
    val color: String,
    @SerializedName("ImageId")
    val imageId: Int,
    @SerializedName("ImageUrl")
    val imageUrl: String,
    @SerializedName("TextId")
    val textId: Int,
    @SerializedName("TextBody")
    val text: String?
)
