/*
 * Writes books, texts and audio paths straight to the legacy SQLite store DataBase, then lists and
 * deletes them. Finally the helper's upgrade empties the book table. Every step acts on one open
 * database, so each check depends on the calls before it.
 */
package com.example.mediaplayer

import com.example.mediaplayer.dataControllers.DataBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The legacy SQLite store "ZabanKingdb" (DataBase): books, their texts and audio addresses. */
@RunWith(AppTestRunner::class)
class LegacyStoreTest {

    @Test
    fun booksTextsAndAudioAddressesAreStoredListedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        val db = DataBase(app).open()
        db.MakeEntry_book(7, "Seven")
        db.updateAudioAddrees(12034, "/old.wav", "ch34")
        // A second update for id 12034 replaces the stored path instead of adding a row.
        db.updateAudioAddrees(12034, "/a.wav", "ch34")
        db.updateText(12, "Twelve###T2", "img", "date", "text")
        // Only book 12 is listed, its title split at "###" into English and Persian parts.
        assertEquals(listOf("12:Twelve:T2"), db.GetAll_book().map { "${it.id}:${it.titleEn}:${it.titleFa}" })
        assertEquals(listOf("12034:/a.wav"), db.GetAll_Audio().map { "${it.id}:${it.url}" })

        // Deleting the book removes its audio row, but its text stays readable.
        db.Delete_book(12, "/a.wav")
        assertTrue(db.GetAll_Audio().isEmpty())
        assertEquals("text", db.Searchcheck_bookText(12))

        val helper = db.DBhelper(app)
        helper.onUpgrade(helper.writableDatabase, 1, 2)
        helper.close()
        assertTrue(db.GetAll_book().isEmpty())
        db.close()
    }
}
