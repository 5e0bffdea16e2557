/*
 * Room entity mapped to table "show": each row records a chapter id, a number and a date string. A
 * null id lets SQLite assign the key on insert.
 */
package com.example.mediaplayer.dataControllers.room.entity.book

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "show")
data class LastShowEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int? = null,
    @ColumnInfo(name = "_chapterid")
    var chapterId: Int? = 0,
    @ColumnInfo(name = "_number")
    var number: Int?,
    @ColumnInfo(name = "_date")
    var date: String
) : Serializable
