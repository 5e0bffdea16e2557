/*
 * Tests LightnerActivity, where cards seeded through lightnerDao are quizzed one at a time in a
 * fragment. Each card has four choices and a fifth don't-know button, and every answer moves the
 * card between boxes and sets its next showTime. Five badges show the count of each box, and a
 * badge click lists that box. Database work goes through onWorker and the screen updates
 * asynchronously, so each step waits with waitFor on badges, the shown card or a stored field
 * before acting. The last test recreates the screen and then changes AppContoller.token.
 */
package com.example.mediaplayer

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.Fragments.LighnerBoxDialogFragmnet
import com.example.mediaplayer.Fragments.WordDetailDialogFragmnet
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.activites.Lightner.LightnerActivity
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.models.response.LoginUserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Date
import kotlin.math.abs

@RunWith(AppTestRunner::class)
class LeitnerTest {
    /**
     * Milliseconds in one day, for example 2 * day = 172,800,000.
     */
    private val day = 24 * 60 * 60 * 1000L
    /**
     * A getter, so every use asks AppContoller.db for its dao again.
     */
    private val dao get() = AppContoller.db.lightnerDao()

    /**
     * Each Triple holds the English word, the Persian word and the box. Every card starts with
     * zero repeats, both times set to now, and the meaning text that the word dialog later shows.
     */
    private fun seed(vararg words: Triple<String, String, Int>) = onWorker {
        for ((en, fa, box) in words)
            dao.insertOne(LightnerEntity(null, en, fa, DateConverter.getDate(), 0, Date().time, Date().time, box,
                "meaning of $en", "", "", "", 0, 0))
    }

    private fun card(en: String) = onWorker { dao.findByEnglish(en) }

    private fun open(): LightnerActivity = Robolectric.buildActivity(LightnerActivity::class.java).setup().get()

    /**
     * Badge texts for boxes 1 to 5 joined by commas, for example "1,1,0,0,0" for one card in box 1
     * and one in box 2.
     */
    private fun badges(a: LightnerActivity) =
        listOf(R.id.lightner_badge1, R.id.lightner_badge2, R.id.lightner_badge3, R.id.lightner_badge4, R.id.lightner_badge5)
            .joinToString(",") { a.findViewById<TextView>(it).text }

    /** Waits for the card of [en] and returns its answer button with the right choice. */
    private fun rightChoice(a: LightnerActivity, en: String, fa: String): Button {
        // Waits for a resumed fragment showing en. single() fails unless exactly one of the first
        // four buttons shows en or fa.
        waitFor { a.fragment?.isResumed == true && a.fragment!!.lightnerTestModel.lightner.englishText == en }
        return a.fragment!!.answers.take(4).single { it.text == en || it.text == fa }
    }

    /**
     * Screen and test read the clock at different moments, so due times only need to agree within
     * one minute.
     */
    private fun nearly(expected: Long, actual: Long) = assertTrue("$actual vs $expected", abs(expected - actual) < 60_000)

    @Test
    fun aBoxOneCardAnsweredRightMovesToBoxTwoAndCountsTheRepeat() {
        seed(Triple("lighthouse", "فانوس دریایی", 1), Triple("keeper", "نگهبان", 2))
        val a = open()
        val right = rightChoice(a, "lighthouse", "فانوس دریایی")
        waitFor { badges(a) == "1,1,0,0,0" }
        val f = a.fragment!!
        // three other choices come from the word lists in the assets, all different
        assertEquals(4, f.answers.take(4).map { it.text.toString() }.toSet().size)
        // The test accepts both values of state: either the speaker works or it is hidden.
        if (f.lightnerTestModel.state) {
            f.view!!.findViewById<View>(R.id.item_lightner_speaking).performClick()
            assertEquals("lighthouse", shadowOf(TextToSpeachConvertor.textToSpeech).lastSpokenText)
        } else {
            assertEquals(View.GONE, f.view!!.findViewById<View>(R.id.item_lightner_speaking).visibility)
        }

        right.performClick()
        waitFor { badges(a) == "0,2,0,0,0" }
        val moved = card("lighthouse")!!
        // Box 1 to box 2 adds one repeat and sets the card due 2 days from now.
        assertEquals(listOf(2, 1), listOf(moved.boxNumber, moved.repeat))
        nearly(Date().time + 2 * day, moved.showTime)
        // box 1 is empty now
        waitFor { a.findViewById<View>(R.id.lightner_emptyText).visibility == View.VISIBLE }
        // With no due card left, the fragment is removed and the empty text appears.
        assertNull(a.fragment)
    }

    @Test
    fun aWrongAnswerShowsTheRightChoiceAndTheWordDetailsThenTheCardComesBack() {
        seed(Triple("storm", "طوفان", 1))
        val a = open()
        val right = rightChoice(a, "storm", "طوفان")
        val first = a.fragment!!
        val dontKnow = first.answers[4]
        dontKnow.performClick()
        // A wrong answer colours the right choice green and the pressed button red, counts a
        // repeat and leaves the card in box 1.
        assertEquals(R.drawable.bg_btn_outline_green, shadowOf(right.background).createdFromResId)
        assertEquals(R.drawable.bg_btn_outline_red, shadowOf(dontKnow.background).createdFromResId)
        waitFor { card("storm")!!.repeat == 1 }
        assertEquals(1, card("storm")!!.boxNumber)

        val next = first.view!!.findViewById<View>(R.id.item_lightner_NextBtn)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        // Next opens the word dialog, which shows the card's English word and its seeded meaning.
        waitFor { a.supportFragmentManager.fragments.any { it is WordDetailDialogFragmnet && it.isResumed } }
        val detail = a.supportFragmentManager.fragments.single { it is WordDetailDialogFragmnet }.view!!
        assertEquals("storm", detail.findViewById<TextView>(R.id.dialog_word_engword).text.toString())
        assertEquals("meaning of storm", detail.findViewById<TextView>(R.id.dialog_word_permean).text.toString())
        assertEquals("---", detail.findViewById<TextView>(R.id.dialog_word_engmean).text.toString())

        detail.findViewById<View>(R.id.close).performClick()
        // Closing the dialog builds a new fragment for the same card, because a wrongly answered
        // box 1 card is due again at once.
        waitFor { a.fragment !== first && a.fragment?.isResumed == true }
        assertEquals("storm", a.fragment!!.lightnerTestModel.lightner.englishText)
    }

    @Test
    fun deletingTheCardRemovesTheWord() {
        seed(Triple("rock", "صخره", 1))
        val a = open()
        rightChoice(a, "rock", "صخره")
        // Deleting the shown card removes it from Room, and every badge drops to 0.
        a.fragment!!.view!!.findViewById<View>(R.id.item_lightner_delete).performClick()
        waitFor { card("rock") == null && badges(a) == "0,0,0,0,0" }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.lightner_emptyText).visibility)
    }

    @Test
    fun aBoxButtonListsThatBoxWithRepeatsAndLastReview() {
        // No card sits in box 1, so the list that opens comes only from the pressed badge.
        seed(Triple("wave", "موج", 2), Triple("sailor", "ملوان", 2), Triple("rain", "باران", 3))
        val a = open()
        waitFor { badges(a) == "0,2,1,0,0" }
        a.findViewById<View>(R.id.lightner_badge2).performClick()
        waitFor { a.supportFragmentManager.fragments.any { it is LighnerBoxDialogFragmnet && it.isResumed } }
        val box = a.supportFragmentManager.fragments.single { it is LighnerBoxDialogFragmnet }.view!!
        assertEquals("جعبه شماره 2", box.findViewById<TextView>(R.id.lightnerBox_Title).text.toString())
        val list = box.findViewById<RecyclerView>(R.id.lightnerBox_recycler)
        waitFor { list.adapter?.itemCount == 2 }
        val row = laidOut(list).getChildAt(0)
        assertEquals("wave", row.findViewById<TextView>(R.id.item_lightner_word).text.toString())
        // Cards seeded today show today as the last repeat and 0 repeats, and the pressed badge
        // takes the selected drawable.
        assertEquals("آخرین تکرار: امروز", row.findViewById<TextView>(R.id.item_lightner_date).text.toString())
        assertEquals("دفعات تکرار: 0", row.findViewById<TextView>(R.id.item_lightner_number).text.toString())
        assertEquals(R.drawable.badge_box_select, shadowOf(a.findViewById<View>(R.id.lightner_badge2).background).createdFromResId)
    }

    /** Right: one box up, due 2, 4, 8 or 16 days after the old box; box 5 stays. Wrong: box 1, due now. */
    @Test
    fun boxMovesFollowTheAnswerAndTheOldBox() {
        seed(Triple("lamp", "چراغ", 3), Triple("ship", "کشتی", 5), Triple("wind", "باد", 4))
        val a = open()
        // No card is in box 1, so the screen opens empty, and nextWord shows a given card
        // directly.
        waitFor { a.findViewById<View>(R.id.lightner_emptyText).visibility == View.VISIBLE && badges(a) == "0,0,1,1,1" }

        a.nextWord(card("lamp"))
        rightChoice(a, "lamp", "چراغ").performClick()
        // lamp answered right in box 3 moves to box 4, due 8 days ahead.
        waitFor { card("lamp")!!.boxNumber == 4 }
        nearly(Date().time + 8 * day, card("lamp")!!.showTime)

        a.nextWord(card("ship"))
        rightChoice(a, "ship", "کشتی").performClick()
        waitFor { card("ship")!!.repeat == 1 }
        // ship answered right in box 5 stays in box 5 with one more repeat.
        assertEquals(5, card("ship")!!.boxNumber)

        waitFor { a.fragment == null }   // a right answer in box 5 moves on too

        a.nextWord(card("wind"))
        val windRight = rightChoice(a, "wind", "باد")
        val shown = a.fragment!!
        // Don't-know drops wind from box 4 to box 1, due now, so the badges go from 0,0,0,2,1 to
        // 1,0,0,1,1.
        shown.answers[4].performClick()
        waitFor { card("wind")!!.boxNumber == 1 }
        nearly(Date().time, card("wind")!!.showTime)
        waitFor { badges(a) == "1,0,0,1,1" }
        // after a wrong answer the choices grade no more; the card comes back as a box 1 word
        windRight.performClick()
        assertSame(shown, a.fragment)
        shown.nextBtn.performClick()
        waitFor { a.supportFragmentManager.fragments.any { it is WordDetailDialogFragmnet && it.isResumed } }
        a.supportFragmentManager.fragments.single { it is WordDetailDialogFragmnet }.view!!.findViewById<View>(R.id.close).performClick()
        waitFor { a.fragment !== shown && a.fragment?.isResumed == true }
        // Shown again as a box 1 card, wind answered right now moves to box 2.
        rightChoice(a, "wind", "باد").performClick()
        waitFor { card("wind")!!.boxNumber == 2 }
    }

    /** Rotation brings back the card and the word dialog; the old screen's toolbar no longer follows the sign-in. */
    @Test
    fun theCardAndTheWordDialogSurviveARotation() {
        seed(Triple("harbor", "بندر", 1))
        val c = Robolectric.buildActivity(LightnerActivity::class.java).setup()
        rightChoice(c.get(), "harbor", "بندر")
        c.get().fragment!!.answers[4].performClick()
        c.get().fragment!!.nextBtn.performClick()
        waitFor { c.get().supportFragmentManager.fragments.any { it is WordDetailDialogFragmnet && it.isResumed } }
        // The old screen's sign-in view is kept so it can be compared with the new screen's view
        // after the sign-in changes.
        val oldLogin = c.get().findViewById<View>(R.id.txt)
        c.recreate()
        val a = c.get()
        waitFor { a.supportFragmentManager.fragments.any { it is WordDetailDialogFragmnet && it.isResumed } }
        val detail = a.supportFragmentManager.fragments.single { it is WordDetailDialogFragmnet }.view!!
        assertEquals("harbor", detail.findViewById<TextView>(R.id.dialog_word_engword).text.toString())
        detail.findViewById<View>(R.id.close).performClick()
        rightChoice(a, "harbor", "بندر")

        // token is global, so finally sets it back to null and later tests start signed out.
        AppContoller.token.value = LoginUserModel(1L, "u1", "t1", "")
        try {
            assertEquals(View.GONE, a.findViewById<View>(R.id.txt).visibility)
            assertEquals(View.VISIBLE, oldLogin.visibility)
        } finally {
            AppContoller.token.value = null
        }
    }
}
