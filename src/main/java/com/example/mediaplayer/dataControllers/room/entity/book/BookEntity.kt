/*
 * Maps one book row in table "book" to a Java-serializable object, with each property stored under
 * an underscore-prefixed column name.
 */
package com.example.mediaplayer.dataControllers.room.entity.book

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

/**
 * When id is left null, Room generates the key on insert; bookId defaults to 0, and every String
 * column must be given.
 */
@Entity(tableName = "book")
data class BookEntity(

    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    @ColumnInfo(name = "_bookid")
    var bookId: Int? = 0,
    @ColumnInfo(name = "_name")
    var title: String,
    @ColumnInfo(name = "_date")
    var date: String,
    @ColumnInfo(name = "_number")
    var number: Int?,
    @ColumnInfo(name = "_imageurl")
    var imageUrl: String,
    @ColumnInfo(name = "_audioname")
    var audioName: String,
    @ColumnInfo(name = "_address")
    var address: String,
    @ColumnInfo(name = "_chapterid")
    var chapterId: Int?,
    @ColumnInfo(name = "_text")
    var text: String
): Serializable
