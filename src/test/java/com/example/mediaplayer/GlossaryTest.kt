/*
 * Tests GlossaryActivity for book bk1: its 15 words load into a RecyclerView, and a SearchView
 * filters them. A row speaks its word and adds it once to the Leitner box, and turning translation
 * off hides the row's Persian fields. Two top-level helpers, also used by LeitnerTest, support the
 * checks: onWorker runs Leitner database calls off the main thread, and laidOut forces a layout so
 * that rows exist as child views. The word list and the Leitner card are both written
 * asynchronously, so every check waits with waitFor first.
 */
package com.example.mediaplayer

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.activites.GlossaryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs a Leitner-database call on a worker thread (the database allows no main-thread queries). */
fun <T> onWorker(block: () -> T): T {
    // runCatching keeps any exception thrown by block. join() makes result visible to the caller,
    // and getOrThrow rethrows the exception there, so a failing query fails the test.
    var result: Result<T>? = null
    val t = Thread { result = runCatching(block) }
    t.start()
    t.join()
    return result!!.getOrThrow()
}

/** Lays out a list so that its rows exist as child views. */
fun laidOut(list: RecyclerView): RecyclerView {
    // The list is measured at exactly 1080 by 4000 px before layout. A RecyclerView that was never
    // laid out has no child rows, and only the rows that fit in that height become children.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return list
}

@RunWith(AppTestRunner::class)
class GlossaryTest {

    private fun open(): GlossaryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GlossaryActivity::class.java).putExtra("Bkey", "bk1")
        return Robolectric.buildActivity(GlossaryActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the English word of every laid-out row, in the order shown.
     */
    private fun words(list: RecyclerView) =
        (0 until laidOut(list).childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_glossary_engword).text.toString() }

    @Test
    fun theBooksGlossaryIsShownSpokenAndAddedToTheLeitnerBoxOnce() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.glossary_recycler)
        // The list fills asynchronously, so the test waits for all 15 words of bk1 before
        // filtering.
        waitFor { list.adapter?.itemCount == 15 }
        // With submit set to false the list filters as the text changes, and the first row is then
        // lighthouse.
        activity.findViewById<SearchView>(R.id.glossary_searchview).setQuery("lighth", false)
        val row = laidOut(list).getChildAt(0)
        assertEquals("فانوس دریایی", row.findViewById<TextView>(R.id.item_glossary_perword).text.toString())

        row.findViewById<View>(R.id.item_glossary_speaking).performClick()
        // The speaker button passes the English word to the TextToSpeech instance held by
        // TextToSpeachConvertor.
        assertEquals("lighthouse", shadowOf(TextToSpeachConvertor.textToSpeech).lastSpokenText)

        row.findViewById<View>(R.id.item_glossary_addLighner).performClick()
        // the toast is posted before the card is written
        waitFor { ShadowToast.getTextOfLatestToast() == "به جعبه لایتنر اضافه شد" &&
            onWorker { AppContoller.db.lightnerDao().findByEnglish("lighthouse") } != null }
        val card = onWorker { AppContoller.db.lightnerDao().findByEnglish("lighthouse") }!!
        // A new card keeps the Persian word and starts in box 1 with zero repeats.
        assertEquals(listOf("فانوس دریایی", "1", "0"), listOf(card.persianText, "${card.boxNumber}", "${card.repeat}"))

        // A second click finds the existing card, so a different toast appears and the table still
        // holds one card.
        row.findViewById<View>(R.id.item_glossary_addLighner).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "در جعبه لایتنر موجود است" }
        assertEquals(1, onWorker { AppContoller.db.lightnerDao().getAll().size })
    }

    @Test
    fun theFilterMatchesPartsOfTheEnglishWordInAnyCaseAndNothingElse() {
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.glossary_recycler)
        val search = activity.findViewById<SearchView>(R.id.glossary_searchview)
        waitFor { list.adapter?.itemCount == 15 }
        // Upper-case "RO" matching rock and row shows a case-insensitive substring match on the
        // English word. A Persian query matches nothing, and an empty query restores all 15 words.
        search.setQuery("RO", false)
        assertEquals(listOf("rock", "row"), words(list))
        search.setQuery("eep", false)
        assertEquals(listOf("keeper"), words(list))
        search.setQuery("باد", false)     // the Persian word of "wind"
        assertEquals(0, list.adapter!!.itemCount)
        search.setQuery("", false)
        assertEquals(15, list.adapter!!.itemCount)
    }

    @Test
    fun withoutTranslationThePersianPartsOfARowAreHidden() {
        // isTranslate is global, so finally sets it back to true for later tests.
        AppContoller.isTranslate = false
        try {
            val list = open().findViewById<RecyclerView>(R.id.glossary_recycler)
            waitFor { list.adapter?.itemCount == 15 }
            val row = laidOut(list).getChildAt(0)
            // The Persian word, meaning, title and divider are hidden, while the English meaning
            // stays visible.
            for (id in intArrayOf(R.id.item_glossary_perword, R.id.item_glossary_permean, R.id.item_glossary_pertitle, R.id.item_glossary_devider))
                assertEquals(View.GONE, row.findViewById<View>(id).visibility)
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.item_glossary_engmean).visibility)
        } finally {
            AppContoller.isTranslate = true
        }
    }
}
