/*
 * Opens the reading screens as a user does and checks them while real playback runs. read() starts
 * ChapterActivity for a book, taps a chapter row and launches whichever reading activity that tap
 * started, so the stored theme decides between ReadingActivityTheme1 and ReadingActivityTheme2.
 * When a test needs audio, downloaded() must run first: it copies a WAV file to the chapter's path
 * and records it in Room. Time moves by idling Robolectric's main looper, and playUntil also
 * sleeps so that the playback timer thread can tick. Much of the state is global (AppContoller's
 * player, flags and download queue, DownloadProgrssController, ReadingActivityTheme1's static
 * lists), so closeScreens destroys every launched screen in reverse order and resets the flags,
 * and tests undo their queue and download entries.
 */
package com.example.mediaplayer

import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.example.mediaplayer.Reading.CloseReceiver
import com.example.mediaplayer.Reading.MyclickableSpan
import com.example.mediaplayer.Reading.PlayReceiver
import com.example.mediaplayer.Reading.ReadingActivityTheme1
import com.example.mediaplayer.Reading.ReadingActivityTheme2
import com.example.mediaplayer.activites.ChapterActivity
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.TextBugRepoertActivity
import com.example.mediaplayer.dataControllers.SharedController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * The reading screens as the user reaches them: a chapter row tapped on ChapterActivity, with the
 * chapter's audio downloaded, against the stand-in server. Chapter 502 (free, 4 lines, 12 s)
 * has segments starting at 0.5, 3.3, 6.1 and 8.9 s; chapter 103 opens up to 5.7 s before it
 * needs a package; chapter 102 has a tip under its second line and images on lines 1 and 3.
 * The server's texts have CRLF line breaks; a line's character range starts at the break before
 * it, and its BreakTimes begin with a lead-in entry of no text (0 to 0.5 s), so line n is entry n.
 */
@RunWith(AppTestRunner::class)
class ReadingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use shadows the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * Every screen that launch() creates is recorded here for closeScreens; tests that destroy a
     * screen themselves remove it from the list first.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun closeScreens() {
        // Newest first, so a reading screen goes before the chapter list that started it;
        // runCatching keeps one failing teardown from skipping the rest.
        for (c in opened.reversed()) runCatching { c.pause().stop().destroy() }
        AppContoller.userManageType = false
        AppContoller.manager_id = -1
        AppContoller.playNotifClos = false
    }

    /**
     * A non-null findViewById, so a missing view fails at the lookup itself.
     */
    private inline fun <reified T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /** What a finished download leaves: the file and its path in Room. */
    private fun downloaded(chapterId: Int, wav: String) {
        // The file goes under the app's external files directory, and its path is upserted in
        // Room, which is where the screen finds the chapter's audio.
        val file = File(app.getExternalFilesDir(null), "DemoAppHome/chapter$chapterId.mp3")
        file.parentFile!!.mkdirs()
        // Overwrites any copy that an earlier call left.
        File("stubs/data/media/audio/$wav").copyTo(file, true)
        AppContoller.db2.appDao().upsertChapterAudio(chapterId, file.absolutePath, "Book-Chapter")
    }

    /** Taps the chapter row on ChapterActivity and opens the reading screen it starts. */
    private fun <T : Activity> read(bKey: String, bookId: Int, row: Int): T {
        // The extras ChapterActivity reads: the book id, the book key and the display data.
        val book = Intent(app, ChapterActivity::class.java).putExtra("bookId", bookId).putExtra("Bkey", bKey)
            .putExtra("bookTitle", "Book").putExtra("bookTitleFa", "کتاب").putExtra("imageUrl", "")
        val chapters = launch<ChapterActivity>(book)
        // Gives the chapter list 600 ms of looper time, then waits in real time, because the rows
        // arrive from the server.
        looper.idleFor(Duration.ofMillis(600))
        val rows = chapters.v<LinearLayout>(R.id.chapter_container)
        AppTestRunner.waitFor { rows.childCount > row }
        rows.getChildAt(row).performClick()
        // The reading activity's class comes from the started intent and the type parameter only
        // casts, so a theme other than the one asked for fails here.
        val reading = launch<T>(shadowOf(chapters).nextStartedActivity)
        // 1400 ms of looper time for the reading screen to load its text and timings.
        looper.idleFor(Duration.ofMillis(1400))
        return reading
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(intent: Intent): T {
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }

    /**
     * Runs the app's clock on in 100 ms steps until the condition holds; the playback timer, a
     * real thread, ticks in each step.
     */
    private fun playUntil(condition: () -> Boolean) {
        // At most 150 steps, 15 s of app time. In each step the looper moves 100 ms, the test
        // sleeps 120 ms of real time so the timer thread ticks, and the looper runs again to
        // handle what that tick posted.
        repeat(150) {
            if (condition()) return
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(120)
            looper.idle()
        }
        throw AssertionError("not reached in 15 s of playback")
    }

    /**
     * The shared player's position, in milliseconds.
     */
    private val position get() = AppContoller.mediaPlayer.currentPosition

    private val ReadingActivityTheme1.rows get() = (0 until container.childCount).map { container.getChildAt(it) }
    /**
     * A row counts as highlighted only if its background is a ColorDrawable of light_yellow; any
     * other background gives false.
     */
    private fun highlighted(row: View) = (row.background as? ColorDrawable)?.color == ContextCompat.getColor(app, R.color.light_yellow)
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()!!
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun themeOneShowsTheRowsAndFollowsPlayback() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        // Row 1 of book 5 is chapter 502, titled with its number.
        assertEquals("2.Verse 2", reading.v<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        assertEquals(4, reading.rows.size)
        assertEquals("The bread is warm, the tea is sweet.", reading.rows[0].findViewById<TextView>(R.id.item_reading_eng)!!.text.toString())
        assertEquals("نان گرم است، چای شیرین است.", reading.rows[0].findViewById<TextView>(R.id.item_reading_per)!!.text.toString())
        // A later row starts with its line break, shown as a space.
        assertEquals(" Friends are waiting down the street.", reading.rows[1].findViewById<TextView>(R.id.item_reading_eng)!!.text.toString())

        // Kept so that the check below can see that play released the player the screen held
        // before.
        val idle = AppContoller.mediaPlayer
        reading.v<View>(R.id.reading_btn_paly).performClick()
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(idle).state)
        // The full time is the chapter's 12 s, shown as mm:ss.
        assertEquals("00:12", reading.fullTimeText.text.toString())
        val seekBar = reading.v<SeekBar>(R.id.reading_seekBar)
        playUntil { seekBar.progress >= 3400 }
        assertEquals("00:03", reading.currentTimeText.text.toString())
        assertEquals(listOf(false, true, false, false), reading.rows.map { highlighted(it) })

        // Play and pause are one button; the position is kept on leaving the screen.
        reading.v<View>(R.id.reading_btn_paly).performClick()
        assertFalse(AppContoller.mediaPlayer.isPlaying)
        val stopped = position
        // Removed from opened so closeScreens does not destroy it twice. Destroying it stores the
        // paused position, and chapter 502 as the last chapter, in the store-setting preferences.
        opened.removeLast().pause().stop().destroy()
        assertEquals(stopped, SharedController.getLastAudioTimeMilis(app))
        assertEquals(502, app.getSharedPreferences("store-setting", 0).getInt("last-chapter", 0))
    }

    @Test
    fun aTimeFindsTheSegmentWithTheNearestStartAndSeeksSnapToIt() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val play = reading.v<View>(R.id.reading_btn_paly)
        play.performClick()
        looper.idle()
        val seekBar = reading.v<SeekBar>(R.id.reading_seekBar)
        // Each triple holds a dragged position, the start the player should land on and the row
        // then marked. For 4600, the starts at 3300 and 6100 are 1300 ms and 1500 ms away, so 3300
        // and row 1 win. 6500 is 400 ms from 6100, and 11900 is nearest to 8900, the last start.
        for ((dragged, start, row) in listOf(Triple(6500, 6100, 2), Triple(4600, 3300, 1), Triple(11900, 8900, 3))) {
            // Pauses first, so the drag happens while stopped and playback has to restart by
            // itself after the seek.
            play.performClick()
            assertFalse(AppContoller.mediaPlayer.isPlaying)
            seekBar.progress = dragged
            // Setting progress from code fires no touch callbacks, so the end of a drag is
            // signalled by calling the listener directly.
            reading.onStopTrackingTouch(seekBar)
            // lastAudioPosition counts the lead-in entry, so row r is entry r + 1.
            assertEquals(row + 1, reading.lastAudioPosition)
            assertTrue(highlighted(reading.rows[row]))
            looper.idle()
            assertTrue(AppContoller.mediaPlayer.isPlaying)
            // Up to 300 ms past the snapped start is allowed, for playback time that has already
            // passed.
            assertTrue(position in start..start + 300)
        }
    }

    @Test
    fun theActivationLimitPausesAndOnlyAPackageOrARestartGoesOn() {
        downloaded(103, "story.wav")
        // Row 2 of book 1 is chapter 103, whose activation time of 5.7 s is held as 5700 ms.
        val reading = read<ReadingActivityTheme1>("bk1", 1, 2)
        assertEquals(5700, reading.activateTime)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        // Still playing, with no dialog, at 5.0 s, so the limit does not fire early.
        playUntil { position >= 5000 }
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        assertNull(reading.alertDialog)
        playUntil { reading.alertDialog != null }
        assertFalse(AppContoller.mediaPlayer.isPlaying)
        // Playback is paused at or after 5.7 s, with the package dialog showing.
        assertTrue(position >= 5700)
        val dialog = reading.alertDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("برای نمایش ادامه فصل نیاز به فعالسازی پکیج مربوطه را دارید.", dialog.message())
        // Back does not close it: only a package or a restart from the top goes on.
        dialog.onBackPressed()
        looper.idle()
        assertTrue(dialog.isShowing)
        // The positive button starts PackageActivity and leaves the dialog open for the negative
        // button, which is tried next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertEquals(PackageActivity::class.java.name, shadowOf(reading).nextStartedActivity.component!!.className)
        // The negative button restarts from the top by unloading the audio, so play has to load it
        // again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertFalse(reading.isAudioLoaded)
    }

    /** In landscape, so the texts are taller than their panes and can scroll. */
    @Test
    @Config(qualifiers = "+land")
    fun themeTwoShowsWholeTextsTogglesPersianAndHighlightsAndScrollsWithPlayback() {
        // The theme and the translation setting are stored before opening, so the chapter tap
        // starts ReadingActivityTheme2 with the Persian card hidden.
        SharedController.setTheme(app, 2)
        SharedController.setTranslate(app, false)
        // stored as the chapter list's download stores it, under bookId * 1000 + chapterId
        downloaded(1103, "story.wav")
        val reading = read<ReadingActivityTheme2>("bk1", 1, 2)
        // Theme 2 shows the whole chapter as one text per language, with lines separated by line
        // breaks.
        assertTrue(reading.englishView.text.startsWith("In the morning Tom saw a small ship near the rocks.\nHe took his boat"))
        assertTrue(reading.persianView.text.startsWith("صبح، تام کشتی کوچکی را نزدیک صخره‌ها دید."))

        // translation off: the Persian card is hidden from the start, and the switch shows it
        val translate = reading.v<Switch>(R.id.toolbar_switch)
        assertFalse(translate.isChecked)
        assertEquals(View.GONE, reading.persianCard.visibility)
        translate.performClick()
        assertEquals(View.VISIBLE, reading.persianCard.visibility)
        translate.performClick()
        assertEquals(View.GONE, reading.persianCard.visibility)
        // Turning the switch off is saved under translate in store-setting.
        assertFalse(app.getSharedPreferences("store-setting", 0).getBoolean("translate", true))
        translate.performClick()
        assertEquals(View.VISIBLE, reading.persianCard.visibility)

        // Returns the ranges of the background spans drawn in the screen's highlight colour;
        // background spans of other colours are ignored.
        fun marked(view: TextView) = (view.text as Spanned).let { text ->
            text.getSpans(0, text.length, BackgroundColorSpan::class.java).filter { it.backgroundColor == reading.highlightColor }
                .map { text.getSpanStart(it) until text.getSpanEnd(it) }
        }
        reading.v<View>(R.id.reading2_btn_paly).performClick()
        playUntil { reading.seekBar.progress >= 3400 }
        // A tap on the player notification brings back this screen, not a new one.
        val tap = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(4516311)!!.contentIntent).savedIntent
        assertEquals(ReadingActivityTheme2::class.java.name, tap.component!!.className)
        // CLEAR_TOP together with SINGLE_TOP delivers the tap to the screen already open instead
        // of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.flags)
        // The second line (3.1 s to 5.7 s) is marked in both texts, from the break before it, and
        // its words stay tappable; the second line is still in view at the top.
        assertTrue(51 until 89 in marked(reading.englishView))
        // As in the line above, until binds tighter than in, so a span with exactly this range
        // must exist; a wider span would not count.
        assertTrue(41 until 78 in marked(reading.persianView))
        assertTrue((reading.englishView.text as Spanned).getSpans(52, 89, MyclickableSpan::class.java).isNotEmpty())
        assertEquals(0, reading.englishScroll.scrollY)
        assertEquals(0, reading.persianScroll.scrollY)

        // At the third line both texts scroll on, not past its top, and it is marked; there the
        // same activation limit as theme 1 stops playback, from its first hit.
        playUntil { !AppContoller.mediaPlayer.isPlaying }
        assertTrue(position >= 5700)
        assertTrue(89 until 132 in marked(reading.englishView))
        assertTrue(reading.englishScroll.scrollY in 1..reading.englishView.layout.getLineTop(2))
        assertTrue(reading.persianScroll.scrollY in 1..reading.persianView.layout.getLineTop(2))
        // Looper time runs on before the package dialog is checked.
        looper.idleFor(Duration.ofMillis(500))
        val dialog = latestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("برای نمایش ادامه فصل نیاز به فعالسازی پکیج مربوطه را دارید.", dialog.message())
    }

    @Test
    fun themeTwoPlayShowsARunningDownloadAndDownloadsOnlyWhenAllowed() {
        SharedController.setTheme(app, 2)
        val reading = read<ReadingActivityTheme2>("bk1", 1, 2)
        val play = reading.v<View>(R.id.reading2_btn_paly)
        // While this chapter downloads, play shows its progress in the toolbar each second.
        val downloads = com.example.mediaplayer.Downloader.DownloadProgrssController
        // Marks chapter 103 in the shared download controller as downloading at 40 percent, which
        // is what play checks.
        downloads.download.add(com.example.mediaplayer.models.DownloadModel(103, 40))
        downloads.dw_ids.add(103)
        play.performClick()
        assertEquals("صدا در حال دانلود است", ShadowToast.getTextOfLatestToast())
        AppTestRunner.waitFor { reading.toolbarContainer.visibility == View.VISIBLE }
        assertEquals(40, reading.toolbarProgress.progress)
        // Removed, so the next press of play takes the path for a chapter that is not downloading.
        downloads.dw_ids.remove(103)

        // Otherwise play offers the download, which asks for storage first: refused, nothing is
        // downloaded; allowed, the chapter's audio is, and then plays.
        fun confirm() = (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { looper.idle() }
        // confirm() clicks the latest dialog's positive button and idles the looper; the two calls
        // answer the download offer first and then the storage prompt.
        play.performClick()
        confirm()
        confirm()
        val storage = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission request uses code 300, the same code this test answers with.
        assertEquals(300, shadowOf(reading).lastRequestedPermission.requestCode)
        reading.onRequestPermissionsResult(300, storage, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        assertTrue(AppContoller.downloadQueue.isEmpty())
        // Mounted external storage and a real grant are both set before the granted answer, which
        // then queues the download.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(*storage)
        reading.onRequestPermissionsResult(300, storage, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        // The granted answer puts chapter 103 in the global download queue, which empties once the
        // download finishes.
        assertEquals(listOf(103), AppContoller.downloadQueue.map { it.id })
        AppTestRunner.waitFor { AppContoller.downloadQueue.isEmpty() }
        play.performClick()
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        // Removes the progress entry added at the start, because the controller is shared.
        downloads.download.removeLast()
    }

    @Test
    fun themeTwoPlayReleasesThePlayerAnEarlierScreenLeft() {
        downloaded(502, "song.wav")
        // Book 5's chapter starts playing in theme 1 and is left running.
        read<ReadingActivityTheme1>("bk5", 5, 1).v<View>(R.id.reading_btn_paly).performClick()
        val earlier = AppContoller.mediaPlayer
        assertTrue(earlier.isPlaying)
        SharedController.setTheme(app, 2)
        downloaded(1103, "story.wav")
        read<ReadingActivityTheme2>("bk1", 1, 2).v<View>(R.id.reading2_btn_paly).performClick()
        // Playing in theme 2 releases that player, and the shared AppContoller.mediaPlayer is a
        // new one.
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(earlier).state)
        assertTrue(AppContoller.mediaPlayer.isPlaying)
    }

    @Test
    fun aTappedWordOpensItsSheetTranslatedSpokenAndAddedToLeitner() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val line = reading.rows[0].findViewById<TextView>(R.id.item_reading_eng)!!
        // Offsets 4 to 9 cover "bread" in the first line; single() fails unless exactly one span
        // lies there.
        val bread = (line.text as Spanned).getSpans(4, 9, MyclickableSpan::class.java).single()
        bread.onClick(line)
        looper.idle()
        val sheet = latestDialog()
        assertEquals("bread", sheet.findViewById<TextView>(R.id.dialog_translate_englishTv)!!.text.toString())
        assertEquals("نان", sheet.findViewById<TextView>(R.id.dialog_translate_persianTv)!!.text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.dialog_translate_progressBar)!!.visibility)

        sheet.findViewById<View>(R.id.dialog_translate_playAudio)!!.performClick()
        // The speaker button speaks the English word through TextToSpeech.
        assertEquals("bread", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        sheet.findViewById<View>(R.id.dialog_translate_addToLightner)!!.performClick()
        // Filled by a separate thread that is joined inside the wait, because Room refuses queries
        // on the main thread by default.
        var card: com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity? = null
        // the toast is posted before the card is written
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() == "به جعبه لایتنر اضاف شد" &&
            Thread { card = AppContoller.db.lightnerDao().findByEnglish("bread") }.apply { start(); join() }.let { card != null } }
        assertEquals("نان", card!!.persianText)
        // A new card starts in box 1.
        assertEquals(1, card!!.boxNumber)
        sheet.findViewById<View>(R.id.dialog_translate_addToLightner)!!.performClick()
        // Adding the same word again is refused with the already-present toast.
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() == "در جعبه لایتنر موجود است" }

        // A word the translator lacks: no meaning, and Leitner refuses it.
        val last = reading.rows[3].findViewById<TextView>(R.id.item_reading_eng)!!
        (last.text as Spanned).getSpans(3, 8, MyclickableSpan::class.java).single().onClick(last)
        looper.idle()
        val unknown = latestDialog()
        assertEquals("brand", unknown.findViewById<TextView>(R.id.dialog_translate_englishTv)!!.text.toString())
        // The unknown word's Persian field stays empty, and that empty meaning is what makes
        // Leitner refuse it.
        assertEquals("", unknown.findViewById<TextView>(R.id.dialog_translate_persianTv)!!.text.toString())
        unknown.findViewById<View>(R.id.dialog_translate_addToLightner)!!.performClick()
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() == "ابتدا باید معنی نمایش داده شود" }
    }

    @Test
    fun theClickModeDecidesWhetherATapOrALongPressOpensTheSheet() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val line = reading.rows[0].findViewById<TextView>(R.id.item_reading_eng)!!
        val bread = (line.text as Spanned).getSpans(4, 9, MyclickableSpan::class.java).single()
        // Shown-dialog counts are compared with this baseline, because earlier dialogs stay in the
        // list.
        val before = ShadowDialog.getShownDialogs().size

        // Mode 3: a tap opens nothing.
        AppContoller.spanClickMode = 3
        bread.onClick(line)
        assertEquals(before, ShadowDialog.getShownDialogs().size)

        // Mode 2: a tap alone opens nothing, and the sheet waits for a long press.
        AppContoller.spanClickMode = 2
        bread.onClick(line)
        assertEquals(before, ShadowDialog.getShownDialogs().size)
        // A long press opens the word pressed (aLongPressOpensTheWordPressedNotTheOneTappedBefore).
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The down event before it gives the long press a position on the line.
        line.performLongClick()
        looper.idle()
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size)

        // Mode 1: the tap itself opens the sheet.
        AppContoller.spanClickMode = 1
        bread.onClick(line)
        looper.idle()
        assertEquals(before + 2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theNotificationPlaysPausesAndCloses() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        reading.v<View>(R.id.reading_btn_paly).performClick()
        // Playback posts the player notification, so the clock runs until the notification exists.
        playUntil { notifications.getNotification(4516311) != null }
        val shown = notifications.getNotification(4516311)!!
        // contentView is inflated to read its views: the play control is shown, and the title
        // joins the book title and the chapter title.
        assertEquals(View.VISIBLE, shown.contentView.apply(app, null).findViewById<View>(R.id.notif_play)!!.visibility)
        assertEquals("Book-Verse 2", shown.contentView.apply(app, null).findViewById<TextView>(R.id.notif_chaptertitle)!!.text.toString())

        // Each PlayReceiver call toggles playback. The first pauses and sets isPauseReceiver; the
        // second plays on and clears it.
        PlayReceiver().onReceive(app, Intent(app, PlayReceiver::class.java))
        assertFalse(AppContoller.mediaPlayer.isPlaying)
        assertTrue(AppContoller.isPauseReceiver)
        PlayReceiver().onReceive(app, Intent(app, PlayReceiver::class.java))
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        assertFalse(AppContoller.isPauseReceiver)
        // The screen's own toggle for the notification pauses and plays on, its timer with it.
        reading.onNotificationChangePlay()
        assertFalse(AppContoller.mediaPlayer.isPlaying)
        reading.onNotificationChangePlay()
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        // Progress moving more than 300 ms past this point shows that the screen's timer restarted
        // with playback.
        val resumed = reading.seekBar.progress
        playUntil { reading.seekBar.progress > resumed + 300 }

        // Closed between two ticks of the screen's timer (paused, and a tick under way let end),
        // the notification goes and playing on does not bring it back.
        val button = reading.v<View>(R.id.reading_btn_paly)
        button.performClick()
        // Sleeps in real time, so a timer tick already under way ends before the close.
        Thread.sleep(300)
        CloseReceiver().onReceive(app, Intent(app, CloseReceiver::class.java))
        // CloseReceiver sets playNotifClos and removes the notification; closeScreens resets the
        // flag for later tests.
        assertTrue(AppContoller.playNotifClos)
        assertNull(notifications.getNotification(4516311))
        button.performClick()
        val closedAt = position
        // Half a second of playback after closing must not post the notification again.
        playUntil { position > closedAt + 500 }
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        assertNull(notifications.getNotification(4516311))
    }

    @Test
    fun aRowsDialogReportsATextBugToTheServer() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val row = reading.rows[2]
        // Tapping a row shows its options button.
        row.performClick()
        val options = row.findViewById<View>(R.id.item_reading_btn)!!
        assertEquals(View.VISIBLE, options.visibility)
        options.performClick()
        latestDialog().findViewById<View>(R.id.reading_bug_report)!!.performClick()
        val intent = shadowOf(reading).nextStartedActivity
        // The intent carries the row's English line, including the leading space that stands for
        // its line break.
        assertEquals(" Say hello to everyone you meet.", intent.getStringExtra("eng"))

        val report = launch<TextBugRepoertActivity>(intent)
        assertEquals(" به هر کسی که می‌بینی سلام کن.", report.v<EditText>(R.id.textreport_per).text.toString())
        report.v<View>(R.id.textreport_btn).performClick()
        // An empty comment is refused with a toast, and nothing is sent.
        assertEquals("ابتدا توضیحات خود را بنویسید", ShadowToast.getTextOfLatestToast())
        report.v<EditText>(R.id.textreport_comment).setText("meet is misspelled")
        report.v<View>(R.id.textreport_btn).performClick()
        AppTestRunner.waitFor { report.isFinishing }
        // The newest report with this comment is taken, because the stub keeps earlier ones;
        // GroupId carries the book id 5 and BookTextId the chapter 502.
        val sent = StubServer.received("report").last { it["Comments"] == "meet is misspelled" }
        assertEquals("5", sent["GroupId"])
        assertEquals("502", sent["BookTextId"])
        assertEquals(" Say hello to everyone you meet.", sent["EnglishText"])
        assertEquals(" به هر کسی که می‌بینی سلام کن.", sent["PersionText"])
        assertEquals("ثبت شد. با تشکر از گزارش شما", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRowsDialogPlaysFromThatRowAndRepeatsIt() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        // Opens a row's options dialog: tap the row, then its options button, and return the
        // latest dialog.
        fun options(row: Int): Dialog {
            reading.rows[row].performClick()
            reading.rows[row].findViewById<View>(R.id.item_reading_btn)!!.performClick()
            return latestDialog()
        }
        reading.v<View>(R.id.reading_btn_paly).performClick()
        looper.idle()
        var dialog = options(2)
        dialog.findViewById<CheckBox>(R.id.reading_currentplay)!!.performClick()
        dialog.findViewById<View>(R.id.reading_register_btn)!!.performClick()
        looper.idle()
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        assertTrue(position in 6100..6400)

        dialog = options(1)
        val repeat = dialog.findViewById<CheckBox>(R.id.reading_repeatplay)!!
        repeat.performClick()
        val count = dialog.findViewById<Spinner>(R.id.reading_spinner)!!
        assertEquals(View.VISIBLE, count.visibility)
        // Spinner position 1 chooses the repeat count for the row's line, which runs from 3.3 s to
        // 6.1 s.
        count.setSelection(1)
        dialog.findViewById<View>(R.id.reading_register_btn)!!.performClick()
        looper.idle()
        assertTrue(position in 3300..3600)
        // Line 2 lasts 2.8 s: at its end it starts over once more, then playback goes on.
        var last = position
        // The condition keeps last at the newest position while playback moves forward and turns
        // true at the first backward jump. last then holds where the line ended and position where
        // it restarted.
        playUntil { (position < last).also { if (!it) last = position } }
        assertTrue(last in 5800..6100)
        assertTrue(position in 3300..3600)
        playUntil { position > 6500 }

        // Paused, a count repeat of the first row marks that row.
        reading.v<View>(R.id.reading_btn_paly).performClick()
        dialog = options(0)
        dialog.findViewById<CheckBox>(R.id.reading_repeatplay)!!.performClick()
        dialog.findViewById<View>(R.id.reading_register_btn)!!.performClick()
        // Without a count and while paused, the repeat marks row 0 at once.
        assertEquals(listOf(true, false, false, false), reading.rows.map { highlighted(it) })
    }

    /** With the text measured as on a device, so that a press lands on a word. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aLongPressOpensTheWordPressedNotTheOneTappedBefore() {
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val line = reading.rows[0].findViewById<TextView>(R.id.item_reading_eng)!!
        // In mode 2, the tap on "bread" opens nothing. A sheet for bread after the long press
        // would therefore show the earlier tap's word.
        AppContoller.spanClickMode = 2
        (line.text as Spanned).getSpans(4, 9, MyclickableSpan::class.java).single().onClick(line)
        // "tea" (23 to 26) pressed long
        val layout = line.layout
        // Offset 24 lies inside "tea" (23 to 26), and its line's top and bottom give the vertical
        // middle of the press.
        val tea = layout.getLineForOffset(24)
        // The press lands 1 px right of the character at offset 24, moved by the view's padding
        // into the view's coordinates.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, line.totalPaddingLeft + layout.getPrimaryHorizontal(24) + 1,
            line.totalPaddingTop + (layout.getLineTop(tea) + layout.getLineBottom(tea)) / 2f, 0))
        line.performLongClick()
        looper.idle()
        // The sheet shows the word that was pressed.
        assertEquals("tea", latestDialog().findViewById<TextView>(R.id.dialog_translate_englishTv)!!.text.toString())
    }

    @Test
    fun aRepeatStillPendingEndsWithItsScreen() {
        downloaded(502, "song.wav")
        var reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        reading.rows[2].performClick()
        reading.rows[2].findViewById<View>(R.id.item_reading_btn)!!.performClick()
        latestDialog().findViewById<CheckBox>(R.id.reading_repeatplay)!!.performClick()
        latestDialog().findViewById<View>(R.id.reading_register_btn)!!.performClick()
        // Destroys the screen while the repeat on row 2 is still pending; removing it from opened
        // keeps closeScreens from destroying it again.
        opened.removeLast().pause().stop().destroy()
        // The chapter opened again plays from its start, not from the line repeated before.
        reading = read("bk5", 5, 1)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        playUntil { position >= 1500 }
        assertTrue(position < 2500)
    }

    @Test
    fun theStoragePermissionsAnswerDownloadsAVideoChaptersVideoOnlyWhenAllowed() {
        // Row 1 of book 7 is chapter 702, a video chapter with no file on disk.
        val reading = read<ReadingActivityTheme1>("bk7", 7, 1)
        // Another download is under way, so this one waits in the queue.
        val queue = AppContoller.downloadQueue
        // The entry with id 1 holds the head of the queue, so the new download has to wait behind
        // it.
        queue.add(com.example.mediaplayer.models.DownloadModel2(1, "", "", ""))
        fun answer(result: Int) = reading.onRequestPermissionsResult(300, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(result))
        // Refused storage leaves only that entry.
        answer(android.content.pm.PackageManager.PERMISSION_DENIED)
        assertEquals(1, queue.size)
        answer(android.content.pm.PackageManager.PERMISSION_GRANTED)
        // Once storage is granted, chapter 702's video is appended, with a URL ending in
        // clip-1.mp4.
        assertEquals(702, queue.last().id)
        assertTrue(queue.last().url.endsWith("clip-1.mp4"))
        // The queue is global, so it is emptied for later tests.
        queue.clear()
    }

    @Test
    fun aVideosPositionPollingStopsWhenAnotherPlaceIsChosenAndWithTheScreen() {
        downloaded(702, "lesson.wav")
        val reading = read<ReadingActivityTheme1>("bk7", 7, 1)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        // Picks the video view that the current videoPosition uses (2 means the top view, anything
        // else the background view). It then fires that view's prepared listener with a
        // MediaPlayer on the chapter's file, because Robolectric's video view does not prepare by
        // itself.
        fun prepared() = shadowOf(if (AppContoller.videoPosition == 2) reading.topVideoView else reading.backgroundVideoView).onPreparedListener
            .onPrepared(android.media.MediaPlayer.create(app, android.net.Uri.fromFile(File(app.getExternalFilesDir(null), "DemoAppHome/chapter702.mp3"))))
        prepared()
        // Each prepare starts a new polling executor; the first one is kept so the test can check
        // that it was shut down.
        val first = reading.videoExecutor
        reading.v<View>(R.id.toolbar_setting).performClick()
        // Chooses the video place other than the current one, then registers it.
        latestDialog().findViewById<View>(if (AppContoller.videoPosition == 2) R.id.mediaposition_video_bottom else R.id.mediaposition_video_top)!!.performClick()
        latestDialog().findViewById<View>(R.id.mediaposition_register_btn)!!.performClick()
        prepared()
        // Preparing at the new place shuts the old executor and leaves the new one running.
        assertTrue(first.isShutdown)
        assertFalse(reading.videoExecutor.isShutdown)
        opened.removeLast().pause().stop().destroy()
        // Destroying the screen shuts the current executor too.
        assertTrue(reading.videoExecutor.isShutdown)
    }

    @Test
    fun controlsHideIntoFullscreenAfterTheSavedTimeUnlessPinned() {
        // With the saved value 2, the controls are still visible after 1.9 s and gone after 2.3 s.
        SharedController.setTimingPin(app, 2)
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        // A down event on the touch overlay shows the controls again.
        fun touch() = reading.v<View>(R.id.reading_touch).dispatchTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Fullscreen is read from the window's FLAG_FULLSCREEN flag.
        fun fullscreen() = reading.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
        touch()
        looper.idleFor(Duration.ofMillis(1900))
        assertEquals(View.VISIBLE, reading.mediaControllers.visibility)
        looper.idleFor(Duration.ofMillis(400))
        assertEquals(View.GONE, reading.mediaControllers.visibility)
        assertEquals(View.GONE, reading.mediaControllerFrame.visibility)
        assertTrue(fullscreen())

        touch()
        assertEquals(View.VISIBLE, reading.mediaControllers.visibility)
        assertFalse(fullscreen())
        // Once pinned, the controls stay visible well past the hide time.
        reading.pinCheckBox.performClick()
        looper.idleFor(Duration.ofMillis(3000))
        assertEquals(View.VISIBLE, reading.mediaControllers.visibility)
        assertEquals(View.VISIBLE, reading.mediaControllerFrame.visibility)
    }

    @Test
    fun aTipPausesPlaybackUntilItsButtonIsPressedAndImagesShowByTime() {
        downloaded(102, "story.wav")
        // Row 1 of book 1 is chapter 102.
        val reading = read<ReadingActivityTheme1>("bk1", 1, 1)
        // The tip of line 2 is a web row and a row with the continue button after line 2.
        assertEquals(6, reading.rows.size)
        assertEquals(View.VISIBLE, reading.rows[2].findViewById<View>(R.id.webView_reading)!!.visibility)
        val image = reading.v<View>(R.id.reading1_topmedia_container)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        playUntil { image.visibility == View.VISIBLE }
        assertTrue(position in 500..3100)
        // As line 2 begins, its tip is marked and playback waits, with line 1's image gone.
        playUntil { !AppContoller.mediaPlayer.isPlaying }
        assertTrue(position in 3100..3500)
        assertEquals(View.GONE, image.visibility)
        // The tip's mark is checked after 500 ms more of looper time.
        looper.idleFor(Duration.ofMillis(500))
        assertTrue(highlighted(reading.rows[2]))
        // The continue button sits in row 3, the row after the web row; pressing it resumes
        // playback.
        val resume = reading.rows[3].findViewById<View>(R.id.btn_pauseTip)!!
        assertEquals(View.VISIBLE, resume.visibility)
        resume.performClick()
        assertTrue(AppContoller.mediaPlayer.isPlaying)
        // Line 3 has its row marked and its image shown.
        playUntil { highlighted(reading.rows[4]) }
        assertTrue(position >= 5700)
        assertEquals(View.VISIBLE, image.visibility)
        // A row below the tip plays from its own line.
        reading.rows[5].performClick()
        reading.rows[5].findViewById<View>(R.id.item_reading_btn)!!.performClick()
        latestDialog().findViewById<CheckBox>(R.id.reading_currentplay)!!.performClick()
        latestDialog().findViewById<View>(R.id.reading_register_btn)!!.performClick()
        looper.idle()
        assertTrue("at $position", position in 8300..8600)
    }

    @Test
    fun theToolbarSwitchesTranslationSetsMediaPlacesAndGoesHome() {
        downloaded(103, "story.wav")
        val reading = read<ReadingActivityTheme1>("bk1", 1, 2)
        // The switch hides the Persian view of every row and clears the global isTranslate; a
        // second press shows the views again.
        reading.v<View>(R.id.toolbar_switch).performClick()
        assertTrue(reading.rows.all { it.findViewById<View>(R.id.item_reading_per)!!.visibility == View.GONE })
        assertFalse(AppContoller.isTranslate)
        reading.v<View>(R.id.toolbar_switch).performClick()
        assertTrue(reading.rows.all { it.findViewById<View>(R.id.item_reading_per)!!.visibility == View.VISIBLE })

        reading.v<View>(R.id.toolbar_setting).performClick()
        var dialog = latestDialog()
        dialog.findViewById<View>(R.id.mediaposition_image_bottom)!!.performClick()
        dialog.findViewById<View>(R.id.mediaposition_video_top)!!.performClick()
        dialog.findViewById<View>(R.id.mediaposition_register_btn)!!.performClick()
        // The bottom image place is stored as 3, and the top video place as 2.
        assertEquals(3, AppContoller.imagePosition)
        assertEquals(2, AppContoller.videoPosition)

        reading.v<View>(R.id.toolbar_home).performClick()
        val home = shadowOf(reading).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The home button starts HomeActivity with NEW_TASK and CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags)

        // Theme 2 chosen in the settings opened from this dialog: theme 2 takes over, with the
        // activation time still in tenths of a second.
        reading.v<View>(R.id.toolbar_setting).performClick()
        dialog = latestDialog()
        dialog.findViewById<View>(R.id.mediaposition_advanced_setting)!!.performClick()
        // The advanced-settings intent is taken off the queue, so the next intent read is the
        // relaunch.
        shadowOf(reading).nextStartedActivity
        SharedController.setTheme(app, 2)
        // Pausing and resuming plays the return from settings; on resume with theme 2 stored, the
        // screen starts ReadingActivityTheme2.
        opened.last().pause().resume()
        val next = shadowOf(reading).nextStartedActivity
        assertEquals(ReadingActivityTheme2::class.java.name, next.component!!.className)
        // The 5.7 s limit is passed on in tenths of a second: 5700 ms / 100 = 57.
        assertEquals(57, next.getIntExtra("activateTime", 0))
        assertTrue(reading.isFinishing)
    }

    @Test
    fun withoutItsAudioFileAChapterOffersTheDownload() {
        // Row 0 of book 5, whose audio was never downloaded in this test.
        val reading = read<ReadingActivityTheme1>("bk5", 5, 0)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        val dialog = latestDialog()
        assertEquals("باید فایل صوتی را دانلود کنید", dialog.message())
        // The dialog offers a download button, and the audio stays unloaded.
        assertNotNull((dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(reading.isAudioLoaded)
        // Storage refused: nothing is downloaded.
        val queued = AppContoller.downloadQueue.size
        reading.onRequestPermissionsResult(300, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        // Refused storage adds nothing to the queue, compared with its size before.
        assertEquals(queued, AppContoller.downloadQueue.size)
        // While its download runs, play shows the progress in the toolbar each second.
        val downloads = com.example.mediaplayer.Downloader.DownloadProgrssController
        // Registers a running download of this screen's chapter at 40 percent in the shared
        // controller.
        downloads.download.add(com.example.mediaplayer.models.DownloadModel(reading.chapterId, 40))
        downloads.dw_ids.add(reading.chapterId)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        AppTestRunner.waitFor { reading.toolbarContainer.visibility == View.VISIBLE }
        assertEquals(40, reading.toolbarProgress.progress)
        // Removed again, because the controller is shared.
        downloads.dw_ids.remove(reading.chapterId)
    }

    @Test
    fun managerRowsMarkThePlayingSegmentAndEditTheirOwnEntries() {
        // Manager mode is set before opening, so the rows use the manager layout and the edit
        // button is shown.
        AppContoller.userManageType = true
        AppContoller.manager_id = 1
        downloaded(502, "song.wav")
        val reading = read<ReadingActivityTheme1>("bk5", 5, 1)
        val rows = reading.rows
        assertEquals(4, rows.size)
        assertEquals(" Friends are waiting down the street.", rows[1].findViewById<TextView>(R.id.item_mngreading_eng)!!.text.toString())
        assertEquals(View.VISIBLE, reading.editButton.visibility)
        reading.v<View>(R.id.reading_btn_paly).performClick()
        playUntil { reading.v<SeekBar>(R.id.reading_seekBar).progress >= 3400 }
        // In manager rows, the playing segment is the one whose parent view is enabled, not one
        // with a highlighted background.
        assertEquals(listOf(false, true, false, false), rows.map { it.findViewById<View>(R.id.item_mngreading_parent)!!.isEnabled })
        // The milliseconds field shows the seek bar's progress.
        assertEquals(reading.v<SeekBar>(R.id.reading_seekBar).progress.toString(), reading.timeMilisText.text.toString())
        // Paused, so the edits below run with no playback.
        reading.v<View>(R.id.reading_btn_paly).performClick()

        // The first row has no backward buttons, the last no forward ones.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_mngreading_edit_eng_start_bacchar)!!.visibility)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_mngreading_edit_eng_start_bacchar)!!.visibility)
        assertEquals(View.GONE, rows[3].findViewById<View>(R.id.item_mngreading_forward)!!.visibility)
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.item_mngreading_forward)!!.visibility)
        // Each row's buttons edit the entry it shows (entry 0 is the lead-in), and redraw the row.
        val entries = ReadingActivityTheme1.breakTimeModelArrayList
        for ((r, row) in rows.withIndex()) {
            val english = row.findViewById<TextView>(R.id.item_mngreading_eng)!!
            val text = english.text.toString()
            // Row r edits entry r + 1, because entry 0 is the lead-in.
            val end = entries[r + 1].endEngCharIndex
            val start = entries[r + 1].startBreakTime
            // One back-character press on the English end shortens the entry and the row's text by
            // one character. One forward-seconds press on the Persian start adds 5 to
            // startBreakTime.
            row.findViewById<View>(R.id.item_mngreading_edit_eng_end_bacchar)!!.performClick()
            row.findViewById<View>(R.id.item_mngreading_edit_per_start_fwdsec)!!.performClick()
            assertEquals(end - 1, entries[r + 1].endEngCharIndex)
            assertEquals(text.dropLast(1), english.text.toString())
            assertEquals(start + 5, entries[r + 1].startBreakTime)
        }
        // An end moves forward up to its text's end and back down to its start, and no further.
        val entry = entries[2]
        // Entry 2 belongs to rows[1], the row that press and shown act on.
        fun press(id: Int, times: Int) = repeat(times) { rows[1].findViewById<View>(id)!!.performClick() }
        fun shown(id: Int) = rows[1].findViewById<TextView>(id)!!.text.toString()
        val english = ReadingActivityTheme1.englishText
        val persian = ReadingActivityTheme1.persianText
        // One press more than the distance to the text's end shows that the end stops at the
        // text's length.
        press(R.id.item_mngreading_edit_eng_end_fwdchar, english.length - entry.endEngCharIndex + 1)
        press(R.id.item_mngreading_edit_per_end_fwdchar, persian.length - entry.endPerCharIndex + 1)
        assertEquals(english.length, entry.endEngCharIndex)
        assertEquals(persian.length, entry.endPerCharIndex)
        assertEquals(english.substring(entry.startEngCharIndex), shown(R.id.item_mngreading_eng))
        assertEquals(persian.substring(entry.startPerCharIndex), shown(R.id.item_mngreading_per))
        // Likewise, one press more than the entry's length shows that the end stops at its start,
        // leaving both texts empty.
        press(R.id.item_mngreading_edit_eng_end_bacchar, entry.endEngCharIndex - entry.startEngCharIndex + 1)
        press(R.id.item_mngreading_edit_per_end_bacchar, entry.endPerCharIndex - entry.startPerCharIndex + 1)
        assertEquals(entry.startEngCharIndex, entry.endEngCharIndex)
        assertEquals(entry.startPerCharIndex, entry.endPerCharIndex)
        assertEquals("", shown(R.id.item_mngreading_eng) + shown(R.id.item_mngreading_per))
    }
}
