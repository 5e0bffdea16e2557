/*
 * Room entity mapped to table "lightnerentity": each row pairs an English text with a Persian text
 * and holds a date string, repeat count, two Long time values and a box number. Optional meanings,
 * example, LwKey, LwId and LeitnerBookId default to empty or zero.
 */
package com.example.mediaplayer.dataControllers.room.entity.leitner

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Hand-written SQL must quote the hyphenated column names "show-time" and "box-number". Leaving id
 * null makes Room insert a new row with a generated key.
 */
@Entity(tableName = "lightnerentity")
data class LightnerEntity(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    @ColumnInfo(name = "englishText") var englishText: String,
    @ColumnInfo(name = "persianText") var persianText: String,
    @ColumnInfo(name = "date") var date: String,
    @ColumnInfo(name = "repeat") var repeat: Int,
    @ColumnInfo(name = "time") var time: Long,
    @ColumnInfo(name = "show-time") var showTime: Long,
    @ColumnInfo(name = "box-number") var boxNumber: Int,
    @ColumnInfo(name = "persianMean") var persianMean: String? = "",
    @ColumnInfo(name = "englishMean") var englishMean: String? = "",
    @ColumnInfo(name = "example") var example: String? = "",
    @ColumnInfo(name = "LwKey") var LwKey: String? = "",
    @ColumnInfo(name = "LwId") var LwId: Int? = 0,
    @ColumnInfo(name = "LeitnerBookId") var LeitnerBookId: Int? = 0
) : Serializable
