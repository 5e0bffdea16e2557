/*
 * Holds a login result: user id, user key, token, and the token's expiry kept as a string.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is mutable and defaults to null, so the object can be created empty and filled in
 * later.
 */
class LoginUserModel(
    @SerializedName("Id")
    var id: Long? = null,
    @SerializedName("UKey")
    var userKey: String? = null,
    @SerializedName("Token")
    var token: String? = null,
    @SerializedName("TokenExpire")
    var tokenExpire: String? = null,
)
