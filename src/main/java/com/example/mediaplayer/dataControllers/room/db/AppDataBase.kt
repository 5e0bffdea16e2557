/*
 * Room database at schema version 2 that holds the book, show, image and chapter entities and
 * exposes them through a single AppDao.
 */
package com.example.mediaplayer.dataControllers.room.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.mediaplayer.dataControllers.room.dao.AppDao
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.dataControllers.room.entity.book.ImageEntity
import com.example.mediaplayer.dataControllers.room.entity.book.LastShowEntity

@Database(
    entities = [BookEntity::class, LastShowEntity::class, ImageEntity::class, ChapterEntity::class]
    , version = 2
)
abstract class AppDataBase : RoomDatabase() {

    abstract fun appDao(): AppDao

    /**
     * Table and column names as strings, matching the literals written in AppDao's queries.
     */
    companion object {
        const val DATABASE_TABLE_BOOK = "book"
        const val DATABASE_TABLE_SHOW = "show"
        const val DATABASE_TABLE_TIMES = "times"
        const val DATABASE_TABLE_CHAPTER = "chapter"
        const val DATABASE_TABLE_IMAGE = "images"

        const val KEY_ID = "_id"
        const val KEY_BOOK_ID = "_bookid"
        const val KEY_CHAPTER_ID = "_chapterid"
        const val KEY_NUMBER = "_number"
        const val KEY_JSON_TEXT = "_text"
        const val KEY_NAME = "_name"
        const val KEY_DATE = "_date"
        const val KEY_IMAGE = "_image"
        const val KEY_AUDIO_ADDRESS = "_audiAddress"
        const val KEY_VIDEO_ADDRESS = "_videoAddress"
        const val KEY_IMAGE_URL = "_imageurl"


        /**
         * Upgrades a version 1 database by creating the chapter table. It has to be handed to the
         * Room builder, and the columns it creates must match ChapterEntity or Room's schema check
         * fails when the database is opened.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only the new table is created; existing tables and their rows are left as they
                // were.
                database.execSQL(
                    "CREATE TABLE chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "_bookid INTEGER,_number INTEGER,_name TEXT,_date TEXT,_imageurl TEXT,_audiAddress TEXT,_videoAddress TEXT,_chapterid INTEGER,_text TEXT)"
                )
            }
        }

    }

}
