/*
 * Bundles the user, package, book list and activation result from one response into a single
 * object.
 */
package com.example.mediaplayer.models.response

import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.PackageModel
import com.google.gson.annotations.SerializedName

/**
 * All four fields are nullable, so callers must handle a missing user, package, book list or
 * activation result.
 */
data class InitModel(
    @SerializedName("User")
    val userModel: UserModel?,
    @SerializedName("Package")
    val packageModel: PackageModel?,
    @SerializedName("Books")
    val books : List<BookModel>?,
    @SerializedName("ActivationResult")
    val actionResultModel: ActionResultModel?
)
