/*
 * Checks that the app boots under AppTestRunner with its AppContoller singleton filled in and both
 * Room databases empty. It also checks that the intro screen pages through to registration, or
 * skips to the splash screen for a stored user, and that chapter view counts and audio paths go
 * through DataBaseController. Activities are built with Robolectric, and the intents they start
 * are read back through their shadows. State is shared only through AppContoller's static fields,
 * the shared preferences behind SharedController and the databases.
 */
package com.example.mediaplayer

import android.content.Intent
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.example.mediaplayer.activites.IntroActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.activites.SplashActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.models.response.LoginUserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * AppTestRunner starts the stub server and, before each test, sets up Picasso's provider, the
 * ANDROID_ID and media lengths.
 */
@RunWith(AppTestRunner::class)
class AppStartupTest {

    @Test
    fun applicationStartsWithBothDatabasesOpen() {
        val app = RuntimeEnvironment.getApplication()
        // The application Robolectric creates from the manifest must be AppContoller, and its
        // static appcontext must hold that same instance.
        assertTrue(app is AppContoller)
        assertSame(app, AppContoller.appcontext)
        assertTrue(AppContoller.logs.isEmpty())
        assertTrue(AppContoller.offerThemeList.isNotEmpty())
        // Room's generated databases answer queries: the book database on the main thread, the
        // Leitner one (no main-thread queries) from a worker thread.
        assertTrue(AppContoller.db2.appDao().getAllChapterEntity()!!.isEmpty())
        // rows starts at -1 so that a worker that never assigned it fails the check against 0.
        var rows = -1
        val worker = Thread { rows = AppContoller.db.lightnerDao().getAll().size }
        worker.start()
        // join waits for the worker and makes its write to rows visible here before the assert.
        worker.join()
        assertEquals(0, rows)
        // No user has signed in yet, so the token LiveData holds no value.
        assertNull(AppContoller.token.value)
    }

    @Test
    fun introPagesThroughAndItsLastPageOpensRegistration() {
        // setup() drives create, start, resume and visible, so the pager and its button are
        // attached and clickable.
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = intro.findViewById<ViewPager2>(R.id.introViewPager)
        val next = intro.findViewById<Button>(R.id.buttonNext)
        // Three pages: two clicks move from page 0 to page 2, the last one.
        assertEquals(3, pager.adapter!!.itemCount)
        next.performClick()
        next.performClick()
        assertEquals(2, pager.currentItem)
        // On the last page the button shows this label instead of its usual one.
        assertEquals("بزن بریم...", next.text.toString())
        // A click on the last page starts RegisterActivity and finishes the intro.
        next.performClick()
        val started = shadowOf(intro).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, started.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun aReturningUserGoesFromIntroToSplash() {
        // With a login object stored, the intro forwards to SplashActivity on creation, without
        // any click.
        SharedController.setUserObject(RuntimeEnvironment.getApplication(), LoginUserModel(7, "u7", "t7", ""))
        val intro = Robolectric.buildActivity(IntroActivity::class.java, Intent()).setup().get()
        val started = shadowOf(intro).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun chapterViewsAreCountedAndAudioPathsUpserted() {
        val chapter = ChapterEntity(5, 1, 0, "c", null, null, null, null, 50, null)
        DataBaseController.updateNumberShowChapter(chapter)
        // The first update creates the count for chapter 50 at "0"; the second raises it to "1",
        // so counts start at zero, not one.
        assertEquals("0", DataBaseController.getNumberShowChapter(50))
        DataBaseController.updateNumberShowChapter(chapter)
        assertEquals("1", DataBaseController.getNumberShowChapter(50))

        // No row for chapter 60 yet: a placeholder row takes the path; then the path is replaced.
        val dao = AppContoller.db2.appDao()
        dao.upsertChapterAudio(60, "/a/chapter60.mp3", "Book-Chapter")
        assertEquals("/a/chapter60.mp3", DataBaseController.getAudioOfChapter(60))
        dao.upsertChapterAudio(60, "/b/chapter60.mp3", "Book-Chapter")
        assertEquals("/b/chapter60.mp3", DataBaseController.getAudioOfChapter(60))
        // Only one row exists for chapter 60, so the second upsert replaced the first path instead
        // of adding a row.
        assertEquals(listOf(60), DataBaseController.getAllAudio().map { it.id })
    }
}
