/*
 * Carries a user's Id and UKey as Gson reads them from JSON; both may be null.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

class UserModel(@SerializedName("Id") val id:Long?,
                @SerializedName("UKey") val userKey:String?
)
