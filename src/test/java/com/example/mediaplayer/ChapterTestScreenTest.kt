/*
 * Drives TestActivity, the chapter quiz screen, with a TKey and an optional Tests extra. It waits
 * for rows to appear in test_container, sets answers on the rows' radio buttons and fields, then
 * presses test_btn. Grading is read back through the drawable resource each view was given, found
 * with the drawable's shadow. tx303 covers all seven question types; tx-none is unknown to the
 * server, so the Tests extra or an error snackbar is shown.
 */
package com.example.mediaplayer

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.activites.Tests.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ChapterTestScreenTest {

    private fun open(tKey: String, tests: String? = null): LinearLayout {
        // The Tests extra is added only when given, so the no-extra case really has none.
        val intent = Intent(RuntimeEnvironment.getApplication(), TestActivity::class.java).putExtra("TKey", tKey)
        if (tests != null) intent.putExtra("Tests", tests)
        val activity = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
        return activity.findViewById(R.id.test_container)
    }

    private fun LinearLayout.row(i: Int) = getChildAt(i)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** test_success or test_failure when grading marked the view, else 0. */
    private fun View.background(id: Int): Int = findViewById<View>(id).background?.let { shadowOf(it).createdFromResId }
        .takeIf { it == R.drawable.test_success || it == R.drawable.test_failure } ?: 0
    /**
     * test_btn lives outside the container, so it is looked up from the root view.
     */
    private fun check(container: LinearLayout) = container.rootView.findViewById<Button>(R.id.test_btn).performClick()

    /** tx303 holds one section of each of the seven question types (see stubs/data/tests.json). */
    @Test
    fun aChapterTestShowsTheSevenQuestionTypesAndTheCheckButtonGradesThem() {
        val c = open("tx303")
        // 16 rows for tx303: seven section titles plus nine item rows.
        waitFor { c.childCount == 16 }
        // titles, then one row per item: 4 options, true/false, yes/no, two fill-ins, three open
        // questions (question, matching, word order) and the word-order one
        val kinds = listOf(R.id.item_title_eng, R.id.item_4option_radiogroup, R.id.item_title_eng, R.id.item_truefalse_radiogroup,
            R.id.item_title_eng, R.id.item_bale_radiogroup, R.id.item_title_eng, R.id.item_test_fill_ed1, R.id.item_test_fill_ed1,
            R.id.item_title_eng, R.id.item_questional_enganswer, R.id.item_title_eng, R.id.item_questional_enganswer,
            R.id.item_questional_enganswer, R.id.item_title_eng, R.id.item_questional_enganswer)
        kinds.forEachIndexed { i, id -> assertNotNull("row $i", c.row(i).findViewById<View>(id)) }
        assertEquals("1.Choose the correct answer.", c.row(0).text(R.id.item_title_eng))
        assertEquals("7.Put the words in order.", c.row(14).text(R.id.item_title_eng))
        // Option text carries a suffix after "-", and only the part before it is compared.
        assertEquals("works", c.row(1).text(R.id.item_4option_opt2).substringBefore("-"))

        c.row(1).findViewById<RadioButton>(R.id.item_4option_opt2).isChecked = true
        check(c)
        // After grading, the picked right option is marked with test_success.
        assertEquals(R.drawable.test_success, c.row(1).background(R.id.item_4option_opt2))
        // The word-order row shows its reference answer once graded.
        assertEquals("answer: I drink water every morning.", c.row(10).text(R.id.item_questional_enganswer))
    }

    @Test
    fun eachQuestionTypeIsGradedInPlace() {
        val c = open("tx303")
        waitFor { c.childCount == 16 }
        c.row(1).findViewById<RadioButton>(R.id.item_4option_opt1).isChecked = true      // answer is 2
        c.row(3).findViewById<RadioButton>(R.id.item_truefalse_opt1).isChecked = true    // answer is 1
        // yes/no left unanswered: only the right option (2) is marked
        c.row(7).findViewById<EditText>(R.id.item_test_fill_ed1).setText("  RISES")
        c.row(8).findViewById<EditText>(R.id.item_test_fill_ed1).setText("get")
        // The second field gets a wrong word, to see the correct answer appended.
        c.row(8).findViewById<EditText>(R.id.item_test_fill_ed2).setText("drink")
        check(c)

        // A wrong pick gets test_failure, and the right option is marked success beside it.
        assertEquals(R.drawable.test_failure, c.row(1).background(R.id.item_4option_opt1))
        assertEquals(R.drawable.test_success, c.row(1).background(R.id.item_4option_opt2))
        assertEquals(R.drawable.test_success, c.row(3).background(R.id.item_truefalse_opt1))
        // An unpicked wrong option stays unmarked.
        assertEquals(0, c.row(3).background(R.id.item_truefalse_opt2))
        // With nothing picked, only the right option (2) is marked.
        assertEquals(0, c.row(5).background(R.id.item_bale_opt1))
        assertEquals(R.drawable.test_success, c.row(5).background(R.id.item_bale_opt2))

        // fill-in: each shown field against its own option; only fields with an option are shown
        assertEquals(R.drawable.test_success, c.row(7).background(R.id.item_test_fill_ed1))
        assertEquals(View.GONE, c.row(7).findViewById<View>(R.id.item_test_fill_root_ed2).visibility)
        assertEquals(R.drawable.test_success, c.row(8).background(R.id.item_test_fill_ed1))
        // Row 8 has two options, so two fields are shown and the third stays hidden.
        assertEquals(View.VISIBLE, c.row(8).findViewById<View>(R.id.item_test_fill_root_ed2).visibility)
        assertEquals(View.GONE, c.row(8).findViewById<View>(R.id.item_test_fill_root_ed3).visibility)
        assertEquals(R.drawable.test_failure, c.row(8).background(R.id.item_test_fill_ed2))
        // A wrong fill-in keeps the user's text and appends the correct answer after tabs and
        // spaces.
        assertEquals("drink \t\t   جواب صحیح: eat", c.row(8).text(R.id.item_test_fill_ed2))

        // open questions keep their number apart from the question and show the reference answers
        val open = c.row(10)
        // The number "1. " sits in its own view, apart from the question text.
        assertEquals("1. ", open.text(R.id.item_questional_engNumOfquestion))
        assertEquals("What do you do every morning?", open.text(R.id.item_questional_engquestion))
        // The Persian reference answer is shown in its own view beside the English one.
        assertEquals("جواب: من هر صبح آب می‌نوشم.", open.text(R.id.item_questional_peranswer))
        assertEquals("answer: They work.", c.row(13).text(R.id.item_questional_enganswer))
    }

    @Test
    fun whenTheServerHasNoSuchTestTheTestsExtraIsShownElseARetryMessage() {
        // One section of QuestionType 2 with one true/false item, passed as the Tests extra.
        val extra = """[{"Id":1,"BookTestId":2,"QuestionType":2,"QuestionEn":"True or false?","QuestionFa":"درست یا نادرست؟",
            "TestItems":[{"QuestionEn":"Tea is hot.","QuestionFa":"چای داغ است.","Option1En":"True","Option2En":"False","Answer":1}]}]"""
        val fromExtra = open("tx-none", extra)
        // Two rows: the section title and its single item.
        waitFor { fromExtra.childCount == 2 }
        assertEquals("Tea is hot.", fromExtra.row(1).text(R.id.item_truefalse_question))

        val none = open("tx-none")
        // Without the extra, the only result is an error snackbar, so the test waits for its text
        // view to exist.
        waitFor { none.rootView.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("خطا در اتصال به سرور", none.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // No rows are added when neither the server nor the extra supplies a test.
        assertEquals(0, none.childCount)
    }
}
