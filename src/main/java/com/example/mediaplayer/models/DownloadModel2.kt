/*
 * Room entity for one download row: three columns take explicit names, while bookTitle keeps its
 * property name.
 */
package com.example.mediaplayer.models

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity
class DownloadModel2(
    @ColumnInfo(name = "_chapterid") val id: Int,
    @ColumnInfo(name = "_audiAddress") val url: String,
    @ColumnInfo(name = "_name") val title: String,
    val bookTitle: String,
)
