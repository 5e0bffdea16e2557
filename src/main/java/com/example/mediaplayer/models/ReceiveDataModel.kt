/*
 * Wraps a Gson-parsed response made of a generic Result payload, a message and a status.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReceiveDataModel<T>:Serializable {
    @SerializedName("Result") var data:T?=null
    /**
     * The message and status setters are private, so only Gson's field reflection or this class
     * can set them.
     */
    @SerializedName("Message") var message:String?=null
        private set
    @SerializedName("ResponseStatus") var status:Int?=null
        private set
}
