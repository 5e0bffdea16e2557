/*
 * Room database at schema version 3 for the Leitner cards table, with the migration that brings
 * version 2 files up to date while keeping their existing cards.
 */
package com.example.mediaplayer.dataControllers.room.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.mediaplayer.dataControllers.room.dao.LightnerDao
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity

@Database(
    entities = [LightnerEntity::class]
    , version = 3
)

abstract class LightnerDataBase : RoomDatabase() {

    abstract fun lightnerDao(): LightnerDao


    companion object {
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Each added column is nullable, so rows carried over from version 2 hold NULL in
                // all six until updateMeaningEntity writes them, since these are the columns it
                // sets.
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN LeitnerBookId int")
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN LwId int")
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN LwKey text")
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN example text")
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN englishMean text")
                database.execSQL("ALTER TABLE lightnerentity  ADD COLUMN persianMean text")
            }
        }

    }
}
