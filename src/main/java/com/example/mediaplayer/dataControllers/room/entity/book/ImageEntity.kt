/*
 * Maps a row of table "images", pairing an image URL with an image string.
 */
package com.example.mediaplayer.dataControllers.room.entity.book

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * A null id lets Room generate the key on insert.
 */
@Entity(tableName = "images")
data class ImageEntity (
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    @ColumnInfo(name = "_imageurl")
    var imageUrl: String,
    @ColumnInfo(name = "_image")
    var image: String
): Serializable
