/*
 * Robolectric tests open ChapterActivity from chapterIntent, let its delayed chapter load finish,
 * and then check what each row shows and where a click leads. A row can lead to the reading screen
 * in the saved theme, the introduction dialog, the test screen, the glossary, or, for a locked
 * chapter, the package screen. Every test starts from resetBookState and reads rows through
 * chapterRows. Rows must be read that way because the list is filled only after a delay. Chapters
 * come from the stub server online, while the offline test first writes chapters to Room through
 * DataBaseController and then calls setOffline.
 */
package com.example.mediaplayer

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.example.mediaplayer.Fragments.IntroductionDialogFragmnet
import com.example.mediaplayer.Reading.ReadingActivityTheme1
import com.example.mediaplayer.Reading.ReadingActivityTheme2
import com.example.mediaplayer.activites.ChapterActivity
import com.example.mediaplayer.activites.DownloadQueue
import com.example.mediaplayer.activites.GlossaryActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.Tests.TestActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.getkeepsafe.taptargetview.TapTargetView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** ChapterActivity: the chapters of a book, online or from Room, and where each row leads. */
@RunWith(AppTestRunner::class)
class ChaptersTest {

    /**
     * Runs before every test, since the rows below must start with no stored view date and Room
     * must hold chapters only when a test saves them.
     */
    @Before
    fun clean() = resetBookState()

    @Test
    fun chaptersOfABookOpenTheReadingScreenAndCountTheView() {
        // Book 1 without the glossary: setup() runs create, start and resume, but the rows only
        // exist after chapterRows has waited out the delayed load.
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup().get()
        val rows = chapterRows(activity)
        // Titles are numbered by position, and only the text before the first line break of the
        // title view is compared.
        assertEquals(listOf("1. Introduction", "2. The Storm", "3. The Ship", "4. Test"),
            rows.map { text(it, R.id.item_chapter_title).substringBefore("\n") })
        // The header puts the bookTitleFa extra first and the bookTitle extra second, joined by "
        // / ".
        assertEquals("نگهبان فانوس دریایی / The Lighthouse Keeper", text(activity.window.decorView, R.id.chapterHeaderTitle))
        // Before any view is stored, this field shows a fixed placeholder text instead of a date.
        assertEquals("هنوز مشاهده نشده", text(rows[1], R.id.item_chapter_latest))

        // The second row is chapter 102, a reading chapter. idle() runs the pending main-looper
        // work so that the started intent and the stored view date are both in place.
        rows[1].performClick()
        idle()
        val reading = shadowOf(activity).nextStartedActivity
        assertEquals(ReadingActivityTheme1::class.java.name, reading.component!!.className)
        assertEquals(102, reading.getIntExtra("chapterId", 0))
        assertEquals("tx102", reading.getStringExtra("tKey"))
        assertTrue(reading.getStringExtra("englishText")!!.startsWith("Tom lived alone"))
        // the view is stored: its date is shown on the row, and the row is the last one read
        val date = AppContoller.db2.appDao().getChapterDate(102)
        assertNotNull(date)
        assertEquals(date, text(rows[1], R.id.item_chapter_latest))
        // getLastReadingExtra returns a JSON string whose chapterId is the chapter opened last.
        assertEquals(102, JSONObject(SharedController.getLastReadingExtra(app())).getInt("chapterId"))

        // the help guide runs on a book without the glossary item, and leaves that target out
        shadowOf(activity).clickMenuItem(R.id.chaptermenu_help)
        idle()
        val decor = activity.window.decorView as ViewGroup
        // The guide appears as a TapTargetView added straight to the window's decor view, so one
        // child of that type shows that the guide started.
        assertTrue((0 until decor.childCount).any { decor.getChildAt(it) is TapTargetView })
    }

    @Test
    fun eachChapterTypeOpensItsOwnScreen() {
        // With isGlossary true the list gains a fifth row after the four chapters.
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", true)).setup().get()
        val rows = chapterRows(activity)
        assertEquals("5. واژگان", text(rows[4], R.id.item_chapter_title).substringBefore("\n"))

        rows[0].performClick()                                     // 3: introduction
        idle()
        // The introduction opens as a dialog fragment tagged FullScreenDialog, not as a new
        // activity. The test dismisses it and idles before clicking the next row.
        val intro = activity.supportFragmentManager.findFragmentByTag("FullScreenDialog") as IntroductionDialogFragmnet
        assertEquals("Introduction", intro.title.text.toString())
        intro.dismiss()
        idle()

        rows[3].performClick()                                     // 2: test
        val test = shadowOf(activity).nextStartedActivity
        assertEquals(TestActivity::class.java.name, test.component!!.className)
        // The test screen takes its key under "TKey", capitalised unlike the reading screen's
        // "tKey", and its questions as a JSON array string under "Tests".
        assertEquals("tx104", test.getStringExtra("TKey"))
        assertTrue(JSONArray(test.getStringExtra("Tests")).length() > 0)

        rows[4].performClick()                                     // 99: glossary
        val glossary = shadowOf(activity).nextStartedActivity
        assertEquals(GlossaryActivity::class.java.name, glossary.component!!.className)
        // The glossary screen receives the book key copied from the Bkey extra of chapterIntent.
        assertEquals("bk1", glossary.getStringExtra("Bkey"))

        // The theme is read when the row is clicked, so changing it after the screen was built
        // still selects ReadingActivityTheme2.
        SharedController.setTheme(app(), 2)                        // 1: reading, in the saved theme
        rows[1].performClick()
        assertEquals(ReadingActivityTheme2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anIntroductionTurnedWithTheScreenShowsTheSameChapter() {
        // The controller is kept instead of the activity so that recreate() can imitate a
        // configuration change of this same screen.
        val screen = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup()
        chapterRows(screen.get())[0].performClick()
        idle()
        // After recreation the fragment manager restores the dialog, and the title check shows
        // that it still holds the chapter it was opened with.
        screen.recreate()
        idle()
        val intro = screen.get().supportFragmentManager.findFragmentByTag("FullScreenDialog") as IntroductionDialogFragmnet
        assertEquals("Introduction", intro.title.text.toString())
    }

    @Test
    fun aChapterOpensWhenFullyActiveOrPreviewedElseLeadsToPackages() {
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(2, "bk2", false)).setup().get()
        val rows = chapterRows(activity)
        // 201: not fully active but previewed (activationNeedTime >= 0); 202: neither (-1)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_chapter_lock)!!.visibility)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_chapter_lock)!!.visibility)
        rows[0].performClick()
        assertEquals(ReadingActivityTheme1::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        rows[1].performClick()
        // Clicking the locked row opens a dialog with the fixed activation message, and its
        // positive button starts PackageActivity.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "این فصل نیاز به فعالسازی اشتراک دارد")
        assertEquals(PackageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // a paid package makes the chapter fully active
        StubServer.setPackagePaid("pk3", true)
        // The paid flag lives in the stub server and is shared by every test, so finally clears it
        // even when an assertion fails.
        try {
            // A fresh screen is built so that the chapters are loaded again while the package is
            // paid.
            val paid = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(2, "bk2", false)).setup().get()
            val row = chapterRows(paid)[1]
            assertEquals(View.GONE, row.findViewById<View>(R.id.item_chapter_lock)!!.visibility)
            row.performClick()
            assertEquals(ReadingActivityTheme1::class.java.name, shadowOf(paid).nextStartedActivity.component!!.className)
        } finally {
            StubServer.setPackagePaid("pk3", false)
        }
    }

    @Test
    fun aScreenLeftBeforeItsDelayedLoadShowsNoProgress() {
        val left = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup()
        // The screen is finished and destroyed before its delay runs out. idleFor(600) then lets
        // the delayed load fire on the dead screen, which must open no dialog.
        left.get().finish()
        left.pause().stop().destroy()
        idleFor(600)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aDeniedStoragePermissionDownloadsNothing() {
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup().get()
        // Called only to wait until the load has finished and the download button is ready.
        chapterRows(activity)
        // The button asks for storage permission, and the test answers that request with its own
        // request code and permissions, but denied.
        activity.findViewById<View>(R.id.chapter_btn)!!.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.chapter_btn)!!.visibility)
    }

    @Test
    fun theDownloadQueueTurnedAtOnceLoadsItsListsInTheNewScreen() {
        // recreate() runs straight after setup, before the queue's lists have had their 300 ms.
        // The downloaded-list fragment must still be placed in the new screen's container.
        val queue = Robolectric.buildActivity(DownloadQueue::class.java).setup().recreate()
        idleFor(300)
        assertNotNull(queue.get().supportFragmentManager.findFragmentById(R.id.queue_downloaded_container))
    }

    @Test
    fun withoutConnectionTheStoredChaptersAreListed() {
        // The two chapters are stored as JSON objects with capitalised keys. Only the storm
        // chapter carries EnglishText, which is what it opens with offline.
        val storm = JSONObject().put("Id", 102).put("Title", "The Storm").put("TextType", 1).put("SortOrder", 2)
            .put("IsFullActive", true).put("EnglishText", "Tom lived alone.").put("TKey", "tx102")
        val intro = JSONObject().put("Id", 101).put("Title", "Introduction").put("TextType", 3).put("SortOrder", 1)
            .put("IsFullActive", true)
        // The entity's book id 1 matches the bookId that chapterIntent passes below.
        val book = BookEntity(null, 1, "The Lighthouse Keeper", "2024", 0, "", "", "", 0, "")
        // Chapter 102 is saved before 101, so the listed order must come from SortOrder rather
        // than insertion order.
        DataBaseController.saveTextOfChapter(book, 102, "", "The Storm", storm.toString())
        DataBaseController.saveTextOfChapter(book, 101, "", "Introduction", intro.toString())
        // Goes offline only after saving and before building the screen, so that the chapters are
        // read from Room.
        setOffline()
        val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup().get()
        val rows = chapterRows(activity)
        assertEquals(listOf("1. Introduction", "2. The Storm"), rows.map { text(it, R.id.item_chapter_title).substringBefore("\n") })
        rows[1].performClick()
        assertEquals("Tom lived alone.", shadowOf(activity).nextStartedActivity.getStringExtra("englishText"))
    }
}

/**
 * Builds the extras that ChapterActivity reads. Only book ids 1 and 2 have titles, so any other id
 * fails at the !! lookup, and every test passes type 0 and latest false.
 */
internal fun chapterIntent(bookId: Int, bKey: String, glossary: Boolean): Intent {
    val titles = mapOf(1 to Pair("The Lighthouse Keeper", "نگهبان فانوس دریایی"), 2 to Pair("A Garden in the City", "باغی در شهر"))
    return Intent(app(), ChapterActivity::class.java)
        .putExtra("bookId", bookId).putExtra("Bkey", bKey).putExtra("imageUrl", cover(bookId))
        .putExtra("bookTitle", titles[bookId]!!.first).putExtra("bookTitleFa", titles[bookId]!!.second)
        .putExtra("isGlossary", glossary).putExtra("type", 0).putExtra("latest", false)
}

/** Lets ChapterActivity's delayed load run and returns its chapter rows. */
internal fun chapterRows(activity: ChapterActivity): List<View> {
    // 600 ms covers the screen's delayed load. waitFor then polls until the container has rows,
    // and the final idle runs any work queued while they were added.
    idleFor(600)
    val container = activity.findViewById<LinearLayout>(R.id.chapter_container)!!
    AppTestRunner.waitFor { container.childCount > 0 }
    idle()
    // Rows come back in container order, so index 0 is the first chapter shown.
    return (0 until container.childCount).map { container.getChildAt(it) }
}
