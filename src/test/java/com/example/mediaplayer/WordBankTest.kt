/*
 * Checks that enabling a word bank merges its words into the Leitner box: one word is seeded, the
 * word-bank screen is opened until its two banks show, the first bank's enable button is clicked,
 * and the stored rows are polled until the merge lands, then compared field by field.
 */
package com.example.mediaplayer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.activites.Lightner.WordBankActivity
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class WordBankTest {

    @Test
    fun enablingABankPullsItsWordsIntoTheLeitnerBoxAndUpdatesWordsAlreadyThere() {
        val dao = AppContoller.db.lightnerDao()
        // Apple is seeded before the screen opens, so the box 4 and 3 repeats asserted for it
        // later come from this row, not from the bank.
        onWorker { dao.insertOne(LightnerEntity(null, "apple", "سیب", "1402/01/01", 3, 1L, 1L, 4)) }
        val activity = Robolectric.buildActivity(WordBankActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.wordBank_recycler)
        waitFor { list.adapter?.itemCount == 2 }
        val row = laidOut(list).getChildAt(0)
        assertEquals("Everyday Words", row.findViewById<TextView>(R.id.item_wordBank_title).text.toString())

        row.findViewById<View>(R.id.item_wordBank_Enabler_btn).performClick()
        // The bank's words carry keys lw1 to lw10 and apple takes lw1, so the merge updates apple
        // instead of adding an eleventh row; both conditions are awaited so the checks run only
        // after the new rows and apple's update are in.
        waitFor { onWorker { dao.getAll() }.size == 10 && onWorker { dao.findByEnglish("apple")!!.LwKey } == "lw1" }
        // a word already in the box keeps its place and progress and takes the bank's meanings and keys
        val apple = onWorker { dao.findByEnglish("apple") }!!
        assertEquals(listOf<Any?>(4, 3, "a round red or green fruit", "I eat an apple every day.", 1, 1),
            listOf(apple.boxNumber, apple.repeat, apple.englishMean, apple.example, apple.LwId, apple.LeitnerBookId))
        // a new word starts in box 1 with no repeats
        val umbrella = onWorker { dao.findByEnglish("umbrella") }!!
        assertEquals(listOf<Any?>(1, 0, "lw10", 10, 1), listOf(umbrella.boxNumber, umbrella.repeat, umbrella.LwKey, umbrella.LwId, umbrella.LeitnerBookId))
    }
}
