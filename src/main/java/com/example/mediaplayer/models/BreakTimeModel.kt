/*
 * Serializable record of one break time in a chapter: start and end times, matching English and
 * Persian character ranges, and a style code, each mapped to a JSON key for Gson.
 */
package com.example.mediaplayer.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is marked Expose, so it stays included when Gson is built to serialize only exposed
 * fields.
 */
class BreakTimeModel : Serializable {
    @Expose
    @SerializedName("Id")
    var id: Long = 0

    /**
     * chapterId maps to the BookTextId key in the JSON.
     */
    @Expose
    @SerializedName("BookTextId")
    var chapterId = 0

    @Expose
    @SerializedName("StartBreakTime")
    var startBreakTime = 0

    @Expose
    @SerializedName("EndBreakTime")
    var endBreakTime = 0

    @Expose
    @SerializedName("StartEnglishCharacterIndex")
    var startEngCharIndex = 0

    @Expose
    @SerializedName("EndEnglishCharacterIndex")
    var endEngCharIndex = 0

    @Expose
    @SerializedName("StartPersianCharacterIndex")
    var startPerCharIndex = 0

    @Expose
    @SerializedName("EndPersianCharacterIndex")
    var endPerCharIndex = 0

    @Expose
    @SerializedName("Style")
    var style = 0

    /**
     * The empty constructor lets Gson and callers create an instance with every field at zero and
     * then set the fields.
     */
    constructor() {}
    constructor(
        id: Long,
        chapterId: Int,
        startBreakTime: Int,
        endBreakTime: Int,
        startEngCharIndex: Int,
        endEngCharIndex: Int,
        startPerCharIndex: Int,
        endPerCharIndex: Int,
        style: Int
    ) {
        this.id = id
        this.chapterId = chapterId
        this.startBreakTime = startBreakTime
        this.endBreakTime = endBreakTime
        this.startEngCharIndex = startEngCharIndex
        this.endEngCharIndex = endEngCharIndex
        this.startPerCharIndex = startPerCharIndex
        this.endPerCharIndex = endPerCharIndex
        this.style = style
    }
}
