/*
 * Room data-access interface for the lightnerentity table. It groups cards by box number and
 * updates them either by id or by their English text.
 */
package com.example.mediaplayer.dataControllers.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity

@Dao
interface LightnerDao {

    @Insert
    fun insertOne(vararg entity: LightnerEntity)

    @Query("SELECT * FROM lightnerentity")
    fun getAll(): List<LightnerEntity>

    /**
     * Hyphenated column names have to be quoted with backticks in these queries.
     */
    @Query("SELECT * FROM lightnerentity WHERE `box-number`=:number")
    fun getBoxData(number: Int): List<LightnerEntity>

    @Query("SELECT * FROM lightnerentity where englishText=:text" )
    fun findByEnglish(text : String) : LightnerEntity?

    @Query("DELETE FROM lightnerentity WHERE englishText=:text")
    fun deleteByEnglish(text: String)

    @Delete
    fun delete(entity: LightnerEntity)

    @Query("SELECT COUNT(*) FROM lightnerentity WHERE `box-number` = :boxNumber")
    fun rowCount(boxNumber: Int): Int

    /**
     * Returns the number of rows changed; a null id matches no row, so the result is 0.
     */
    @Query("UPDATE lightnerentity SET `box-number`=:boxNumber,`show-time`=:showTime WHERE id= :id")
    fun updateBoxNumber(id: Int?, showTime: Long, boxNumber: Int) :Int

    @Query("UPDATE lightnerentity SET `repeat`=:number,date=:date,time=:time WHERE id= :id")
    fun updateDateEntity(id: Int?, number: Int,  date: String, time: Long) :Int

    /**
     * Rows are matched on englishText rather than id, so every row with the same text gets the new
     * meanings; the returned count shows how many matched.
     */
    @Query("UPDATE lightnerentity SET " +
            "persianMean=:meaningFa," +
            "englishMean=:meaningEn," +
            "example=:example," +
            "LeitnerBookId=:leitnerBookId," +
            "LwId=:lwid," +
            "LwKey=:lwKey WHERE englishText= :wordEn")
    fun updateMeaningEntity(lwKey: String, lwid:Int,leitnerBookId:Int,meaningEn: String, meaningFa: String,example:String
                            ,wordEn : String) :Int

}
