/*
 * Room data-access interface for the book, chapter, images and show tables of AppDataBase. Most
 * methods are generated inserts, updates and queries, and two default methods run as transactions.
 * The two upsert helpers try an insert that ignores conflicts and fall back to an update when the
 * insert reports -1, so callers can write chapter data without first checking whether the row
 * exists.
 */
package com.example.mediaplayer.dataControllers.room.dao

import android.util.Log
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.dataControllers.room.entity.book.LastShowEntity

@Dao
interface AppDao {

    /***   add or change   ***/
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBook(bookEntity: BookEntity): Long

    /**
     * IGNORE turns a conflicting insert into a no-op that returns -1 instead of throwing; the
     * upsert methods below check for that value.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertChapter(entity: ChapterEntity): Long

    @Update
    fun updateChapter(entity: ChapterEntity)

    /**
     * Only the audio path and name change; an id with no row updates nothing and raises no error.
     */
    @Query("UPDATE chapter SET _audiAddress=:path,_name=:title WHERE _chapterid=:id")
    fun updateChapterAudio(id: Int,path :String,title :String)

    @Query("UPDATE chapter SET _date=:date WHERE _chapterid=:id")
    fun updateChapterDate(date: String,id: Int)

    /**
     * Room runs this default method in one transaction. When the insert is ignored, the chapter
     * number is raised by one before the full-row update, so an entity passed in with number 4 is
     * stored with number 5; a null number stays null.
     */
    @Transaction
    fun upselChapter(entity: ChapterEntity) {
        val id = insertChapter(entity)
        if (id == -1L) {
            entity.number = entity.number?.plus(1)
            updateChapter(entity)
        }

    }

    /**
     * Reads then writes inside one transaction. With no existing row, a placeholder chapter is
     * inserted carrying bookId 0, number 0 and empty text fields, so getChaptersEntityByBookId(0)
     * also returns it.
     */
    @Transaction
    fun upsertChapterAudio(chapterID: Int, path :String, title :String) {
        val entity = getChapterEntity(chapterID)
        if (entity == null) {
            Log.i("qwe963", "null-$chapterID")
            val id = insertChapter(
                ChapterEntity(
                    bookId = 0,
                    number = 0,
                    title = title,
                    date = "",
                    imageUrl = "",
                    audioAddress = path,
                    videoAddress = "",
                    chapterId = chapterID,
                    text = ""
                )
            )
            // If the insert is ignored even though the lookup found nothing, the path and title go
            // through the targeted update instead.
            if (id == -1L) {
                updateChapterAudio(chapterID, path, title)
            }
        } else {
            Log.i("qwe963", "up-$chapterID")
            updateChapterAudio(chapterID, path, title)
        }
    }

    /**
     * Rows with a _bookid of 0 or below are left out.
     */
    @Query("SELECT * FROM book WHERE _bookid>0")
    fun getBooks(): List<BookEntity>?

    @Query("SELECT * FROM book WHERE _bookid=:id")
    fun getBooksById(id: Int): List<BookEntity>?

    @Query("SELECT _date FROM book WHERE _bookid=:id")
    suspend fun getDateOfBook(id: Int): String

    @Query("SELECT _text FROM book WHERE _bookid=:id")
    suspend fun getTextOfBook(id: Int): String

    @Query("INSERT INTO images (_imageurl,_image) VALUES (:url,:imageBitmap)")
    fun saveImage( url : String, imageBitmap : String)

    @Query("SELECT _image FROM images WHERE _imageurl=:url")
    fun getImage( url : String):String?

    @Query("SELECT * FROM  chapter WHERE _bookid=:bookId")
    fun getChaptersEntityByBookId(bookId:Int) : List<ChapterEntity>?

    @Query("SELECT * FROM  chapter")
    fun getAllChapterEntity() : List<ChapterEntity>?

    @Query("SELECT * FROM  chapter WHERE _chapterid=:id")
    fun getChapterEntity(id:Int) : ChapterEntity?

    @Query("SELECT _date FROM  chapter WHERE _chapterid=:id")
    fun getChapterDate(id: Int):String?

    @Query("SELECT _number FROM  chapter WHERE _chapterid=:id")
    fun getChapterNumber(id: Int):Int?

    @Query("SELECT * FROM show")
    suspend fun getAll() : List<LastShowEntity>

    @Query("SELECT * FROM chapter WHERE _audiAddress!=NULL OR _audiAddress!=\"\"")
    fun getAllAudio() : List<ChapterEntity>?

    @Query("SELECT _audiAddress FROM chapter WHERE _chapterid=:id")
    fun getAudio(id: Int) : String?

    @Query("DELETE FROM book")
    fun deleteAllBookData()

    @Query("DELETE FROM show")
    fun deleteAllShowData()

    @Query("DELETE FROM images")
    fun deleteAllImageData()

    @Query("DELETE FROM chapter")
    fun deleteAllChapterData()

}
