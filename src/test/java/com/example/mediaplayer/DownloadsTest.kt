/*
 * Tests start audio downloads in three ways: through ChapterActivity's download button, through
 * DownloadController, and by running the AsyncTask classes directly. They then check the files
 * written under the external storage folder, the paths kept through DataBaseController, the shared
 * AppContoller.downloadQueue, wake locks, the progress timer and toasts. Every test begins with
 * storage mounted and write permission granted, so only the failure tests reach error paths. The
 * queue drains asynchronously, so tests wait until it is empty before reading files or Room.
 */
package com.example.mediaplayer

import android.Manifest
import android.app.NotificationManager
import android.os.AsyncTask
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.Downloader.AllAudioDownloadTask
import com.example.mediaplayer.Downloader.DownloadController
import com.example.mediaplayer.Downloader.DownloadTaskProgress
import com.example.mediaplayer.activites.ChapterActivity
import com.example.mediaplayer.activites.DownloadQueue
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.models.ChapterModel
import com.example.mediaplayer.models.OnReceiveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.timerTask

/** Audio downloads of a book's chapters (DownloadController, DownloadTask and its siblings) and the download queue. */
@RunWith(AppTestRunner::class)
class DownloadsTest {

    /**
     * Records each progress event as "txt:hprogress". CopyOnWriteArrayList lets events be added on
     * any thread while the test reads the list.
     */
    class Recorder {
        val events = CopyOnWriteArrayList<String>()

        @Subscribe
        fun onEvent(event: OnReceiveEvent) {
            events.add("${event.txt}:${event.hprogress}")
        }
    }

    private val recorder = Recorder()

    @Before
    fun clean() {
        // Mounted storage and a granted permission let a download click write files instead of
        // asking for permission.
        resetBookState()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun aBooksAudioIsDownloadedIntoTheAppFolderAndListedInTheQueue() {
        // EventBus.getDefault() is process-wide, so finally unregisters the recorder to keep it
        // from receiving events in later tests.
        EventBus.getDefault().register(recorder)
        try {
            val activity = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup().get()
            chapterRows(activity)
            val button = activity.findViewById<TextView>(R.id.chapter_btn)!!
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            // Each queued id is the chapter id plus the book id times 1000, for example 102 + 1 ×
            // 1000 = 1102.
            assertEquals(listOf(1102, 1103), AppContoller.downloadQueue.map { it.id })
            AppTestRunner.waitFor { AppContoller.downloadQueue.isEmpty() }

            // stored as chapter<chapter id + book id * 1000>.mp3 in the app's folder, path in Room
            val served = File(System.getProperty("stubs.dir"), "data/media/audio/story.wav").length()
            for (id in listOf(1102, 1103)) {
                val file = File(Environment.getExternalStorageDirectory(), "DemoAppHome/chapter$id.mp3")
                assertEquals(served, file.length())
                assertEquals(file.path, DataBaseController.getAudioOfChapter(id))
            }
            // The storm chapter's progress event reached 100, labelled as the book title, a dash
            // and the chapter title.
            assertTrue(recorder.events.contains("The Lighthouse Keeper-The Storm:100"))

            val queueScreen = Robolectric.buildActivity(DownloadQueue::class.java).setup()
            val queue = queueScreen.get()
            // 300 ms lets the queue screen load its lists before the downloaded list is read.
            idleFor(300)
            val downloaded = queue.findViewById<RecyclerView>(R.id.fragment_downloaded_recycler)!!
            assertEquals(2, downloaded.adapter!!.itemCount)
            // the closed queue's downloading list leaves the bus
            val downloading = queue.supportFragmentManager.findFragmentById(R.id.queue_downloading_container)!!
            // Destroying the screen must unregister the downloading fragment, or the default bus
            // would keep delivering events to it.
            queueScreen.pause().stop().destroy()
            assertFalse(EventBus.getDefault().isRegistered(downloading))

            // the chapters know their audio now: nothing is queued again
            val again = Robolectric.buildActivity(ChapterActivity::class.java, chapterIntent(1, "bk1", false)).setup().get()
            chapterRows(again)
            val relabeled = again.findViewById<TextView>(R.id.chapter_btn)!!
            assertEquals(app().getString(R.string.str_download_undownloaded_sounds), relabeled.text.toString())
            relabeled.performClick()
            assertEquals("همه صدا ها دانلود شده اند", ShadowToast.getTextOfLatestToast())
            assertTrue(AppContoller.downloadQueue.isEmpty())
        } finally {
            EventBus.getDefault().unregister(recorder)
        }
    }

    @Test
    fun aFileTheServerRefusesLeavesNoProgressBehindAndTheQueueMovesOn() {
        // Book 9 gives these chapters ids 9005 and 9006, and the server refuses the first URL but
        // serves the second.
        val missing = audioChapter(5, "https://demoapp.example/media/audio/none.wav")
        val next = audioChapter(6, "https://demoapp.example/media/audio/song.wav")
        DownloadController.downloadAudio(app(), 9, arrayListOf(missing, next), "mp3", "Book")
        AppTestRunner.waitFor { AppContoller.downloadQueue.isEmpty() }
        // The refused chapter keeps an empty path in Room and has no bytes on disk, and a missing
        // file also reports length 0.
        assertEquals("", DataBaseController.getAudioOfChapter(9005))
        assertFalse(File(Environment.getExternalStorageDirectory(), "DemoAppHome/chapter9005.mp3").length() > 0)
        assertTrue(DataBaseController.getAudioOfChapter(9006).endsWith("DemoAppHome/chapter9006.mp3"))
        // the refused download's one-second progress timer is stopped: no notification comes back
        Thread.sleep(2500)
        idle()
        val notifications = shadowOf(app().getSystemService(NotificationManager::class.java))
        assertNull(notifications.getNotification(45163))
    }

    @Test
    fun chaptersWithNothingToFetchQueueNothing() {
        // A chapter with an empty audioUrl is dropped before queueing, so the queue is empty at
        // once and nothing has to be waited for.
        DownloadController.downloadAudio(app(), 9, arrayListOf(audioChapter(7, "")), "mp3", "Book")
        assertTrue(AppContoller.downloadQueue.isEmpty())
    }

    @Test
    fun aSingleDownloadCompletesWithItsProgress() {
        // The horizontal style makes the bar determinate, so its progress can reach 100. waitFor
        // polls until the completion toast appears.
        val bar = ProgressBar(app(), null, android.R.attr.progressBarStyleHorizontal)
        DownloadController.downloadAudioViaProgress(app(), "https://demoapp.example/media/audio/song.wav", "mp3", 7, bar)
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("دانلود تکمیل شد", ShadowToast.getTextOfLatestToast())
        assertEquals(100, bar.progress)
    }

    @Test
    fun aCancelledSingleDownloadReleasesItsWakeLock() {
        val task = DownloadTaskProgress(app(), ProgressBar(app()), "mp3", 8)
        task.execute("https://demoapp.example/media/audio/song.wav")
        // cancel(false) does not interrupt doInBackground, and the wake lock must still be
        // released once the task has finished.
        task.cancel(false)
        AppTestRunner.waitFor { task.status == AsyncTask.Status.FINISHED }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun aChainedChapterThatCannotConnectShowsTheError() {
        val task = AllAudioDownloadTask(app(), 9, arrayListOf(audioChapter(5, "http://127.0.0.1:9/a.wav")), "mp3")
        task.execute()
        AppTestRunner.waitFor { task.status == AsyncTask.Status.FINISHED }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("888:java.net.ConnectException"))
    }

    @Test
    fun aChainedChapterTheServerRefusesStopsItsProgressTimer() {
        val task = AllAudioDownloadTask(app(), 9, arrayListOf(audioChapter(5, "https://demoapp.example/media/audio/none.wav")), "mp3")
        task.execute()
        AppTestRunner.waitFor { task.status == AsyncTask.Status.FINISHED }
        // a stopped Timer takes no more tasks
        assertThrows(IllegalStateException::class.java) { task.timer.schedule(timerTask {}, 0) }
    }

    /**
     * Builds an audio chapter of type 1 whose sortOrder equals its id.
     */
    private fun audioChapter(id: Int, url: String) = ChapterModel(
        id = id, title = "Chapter $id", audioUrl = url, isAudio = true, type = 1,
        timesImages = null, timesBreak = null, tests = null, sortOrder = id, tips = null)
}
