/*
 * Holds app update details that Gson reads from the JSON keys Title, Version, UpdateUrl and
 * ForceUpdate. Any field may be null.
 */
package com.example.mediaplayer.models.response

import com.google.gson.annotations.SerializedName

data class UpdateModel(
    @SerializedName("Title") val title:String?,
    @SerializedName("Version") val version:String?,
    @SerializedName("UpdateUrl") val updateUrl:String?,
    @SerializedName("ForceUpdate") val forceUpdate:Boolean?
){
    /**
     * Lists the same four fields in the same form as the default data class text.
     */
    override fun toString(): String {
        return "UpdateModel(title=$title, version=$version, updateUrl=$updateUrl, forceUpdate=$forceUpdate)"
    }
}
