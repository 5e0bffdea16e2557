/*
 * Drives the book, grammar, music and video list screens end to end against the stub server. It
 * covers rows, the detail dialog, the section spinner, the menu, the offline and server-error
 * fallbacks, bulk and per-row downloads, and the prompts guests and locked books get. The
 * top-level helpers after the class are shared with other tests in the package: bookRows waits for
 * the adapter and forces a layout so view holders exist, and clickDialogButton checks and answers
 * the latest dialog. Tests that point stubs.dir elsewhere restore it and reset the server in
 * finally, so later tests see the normal data.
 */
package com.example.mediaplayer

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.Fragments.BookDetailDialogFragmnet
import com.example.mediaplayer.activites.BookActivity
import com.example.mediaplayer.activites.ChapterActivity
import com.example.mediaplayer.activites.DownloadQueue
import com.example.mediaplayer.activites.GrammerActivity
import com.example.mediaplayer.activites.MusicActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.activites.VideoActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.SpinnerModel
import com.example.mediaplayer.models.response.LoginUserModel
import com.getkeepsafe.taptargetview.TapTargetView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

/** The four section lists, their offline fallback and the book downloads (BookActivity & co.). */
@RunWith(AppTestRunner::class)
class BookListsTest {

    /**
     * Runs resetBookState before every test, so static fields and stored rows set by an earlier
     * test do not reach this one.
     */
    @Before
    fun clean() = resetBookState()

    @Test
    fun bookListShowsItsBooksWithDetailSectionsAndMenus() {
        // No user is signed in here, so every row action below behaves as for a guest.
        val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        val rows = bookRows(activity)
        assertEquals(listOf("The Lighthouse Keeper", "A Garden in the City"), rows.map { text(it, R.id.item_book_title) })
        // bk1 is in the free package, bk2 is not: only bk2 carries the subscription overlay
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_book_activate)!!.visibility)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_book_activate)!!.visibility)

        // The detail button adds BookDetailDialogFragmnet under the tag "FullScreenDialog"; idle()
        // runs that fragment transaction.
        rows[0].findViewById<View>(R.id.item_book_detail)!!.performClick()
        idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("FullScreenDialog") as BookDetailDialogFragmnet
        assertEquals("Nora Field", detail.writersTv.text.toString())
        assertEquals("Stand-in Press", detail.publisher.text.toString())
        // Only the start of the Persian description is compared.
        assertTrue(detail.faDescriptionTv.text.startsWith("پیرمردی"))

        val spinner = activity.findViewById<Spinner>(R.id.all_part_spinner)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.include_Toolbar_spinner)!!.visibility)
        // pickSection calls the spinner's listener directly; choosing the grammar entry must start
        // GrammerActivity.
        pickSection(spinner, "گرامر")
        assertEquals(GrammerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The queue menu item opens DownloadQueue through an intent, read back from the shadow.
        shadowOf(activity).clickMenuItem(R.id.menu_queue)
        assertEquals(DownloadQueue::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.menu_help)
        // The help item's tap-target overlay is attached to the decor view only once the looper
        // has run.
        idle()
        val decor = activity.window.decorView as ViewGroup
        assertTrue((0 until decor.childCount).any { decor.getChildAt(it) is TapTargetView })
    }

    @Test
    fun eachSectionListsItsOwnTypeAndOffersTheOtherSections() {
        // Each section maps to its two expected titles and its own spinner label, which must not
        // appear in its own spinner.
        val expected = mapOf(
            GrammerActivity::class.java to Pair(listOf("Present Simple", "Past Simple"), "گرامر"),
            MusicActivity::class.java to Pair(listOf("Morning Song", "Rain on the Roof"), "موزیک"),
            VideoActivity::class.java to Pair(listOf("At the Bakery", "A Day at the Station"), "ویدیو"))
        for ((type, want) in expected) {
            val activity = Robolectric.buildActivity(type).setup().get()
            assertEquals(want.first, bookRows(activity).map { text(it, R.id.item_book_title) })
            val sections = sections(activity.findViewById(R.id.all_part_spinner)!!)
            // The book section's label must be offered everywhere; the class's simple name is the
            // assertion message, so a failure names the screen.
            assertTrue(type.simpleName, "کتابها" in sections)
            assertFalse(type.simpleName, want.second in sections)
        }
    }

    @Test
    fun offlineListPrefersStoredBooksThenTheCachedReply() {
        // online once: the reply is cached
        bookRows(Robolectric.buildActivity(BookActivity::class.java).setup().get())
        // With no active network info, the app's connectivity check reports offline from here on.
        setOffline()

        // nothing stored: the cached reply is shown, as an online list
        var activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        // The offline dialog is checked and confirmed before the list appears.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "اینترنت در دسترس نیست!!")
        var recycler = activity.findViewById<RecyclerView>(R.id.book_recycler)!!
        // With no stored book the cached reply is used, and the adapter stays in online mode with
        // both rows.
        assertFalse((recycler.adapter as com.example.mediaplayer.adapters.BookAdapter).isOfflineMode)
        assertEquals(2, recycler.adapter!!.itemCount)

        // a stored book wins over the cached reply; its descriptions keep their languages
        storeBook(1, "The Lighthouse Keeper", "نگهبان", "An old man.", "پیرمردی.")
        activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "اینترنت در دسترس نیست!!")
        val rows = bookRows(activity)
        recycler = activity.findViewById(R.id.book_recycler)!!
        // A stored book puts the adapter into offline mode and replaces the cached reply: one row
        // only.
        assertTrue((recycler.adapter as com.example.mediaplayer.adapters.BookAdapter).isOfflineMode)
        assertEquals(listOf("The Lighthouse Keeper"), rows.map { text(it, R.id.item_book_title) })
        rows[0].findViewById<View>(R.id.item_book_detail)!!.performClick()
        idle()
        val detail = activity.supportFragmentManager.findFragmentByTag("FullScreenDialog") as BookDetailDialogFragmnet
        // The detail dialog splits the stored title: the fourth part fills the Persian description
        // and the third the English one.
        assertEquals("پیرمردی.", detail.faDescriptionTv.text.toString())
        assertEquals("An old man.", detail.enDescriptionTv.text.toString())
        // The bulk download button is hidden in offline mode.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.book_btn)!!.visibility)
    }

    @Test
    fun serverErrorOffersStoredBooksAndGuestsGetTheDefaultList() {
        // Book 2 is stored before the server breaks, so the fallback has something to show.
        storeBook(2, "A Garden in the City", "باغ", "Roofs.", "بام.")
        // the stand-in server fails every request while its data cannot be read
        val data = System.getProperty("stubs.dir")
        System.setProperty("stubs.dir", File(data, "missing").path)
        // runCatching lets the test go on whatever reset does with the unreadable data directory.
        runCatching { StubServer.reset() }
        try {
            signIn()
            val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
            // The list arrives only after the failed request, so the test waits until an appcompat
            // AlertDialog is the latest dialog.
            AppTestRunner.waitFor { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
            clickDialogButton(DialogInterface.BUTTON_POSITIVE, "خطا در برقراری ارتباط با سرور!!")
            // Only the stored book 2 is listed after the error.
            assertEquals(listOf("A Garden in the City"), bookRows(activity).map { text(it, R.id.item_book_title) })

            // Signed out, with defaultBooks set, the list shows that default entry instead of
            // anything from the server or storage.
            SharedController.setUserObject(app(), null)
            AppContoller.defaultBooks = arrayListOf(BookModel(9, "bk9", "Default Book", "", "", "", "", "", false, "", "", "", true, 0, ""))
            val guest = Robolectric.buildActivity(BookActivity::class.java).setup().get()
            assertEquals(listOf("Default Book"), bookRows(guest).map { text(it, R.id.item_book_title) })
            // Guests never see the bulk download button.
            assertEquals(View.GONE, guest.findViewById<View>(R.id.book_btn)!!.visibility)
        } finally {
            // The real data directory is restored and the server reset even when an assert above
            // fails.
            System.setProperty("stubs.dir", data)
            StubServer.reset()
        }
    }

    @Test
    fun downloadAllStoresTheActiveBooksTextsAndImages() {
        // Signing in makes the bulk download button visible.
        signIn()
        val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        bookRows(activity)
        val button = activity.findViewById<View>(R.id.book_btn)!!
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The confirmation dialog must be accepted before the download starts.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "فقط بخش های فعال قابل دانلود می باشند.")
        val dao = AppContoller.db2.appDao()
        // The scene-2 image is among the downloaded images, so the wait ends once it is stored.
        AppTestRunner.waitFor { DataBaseController.getImage(scene(2)) != null }
        // bk1 only (bk2 is not active), and only its fully active chapters: 103 is a preview
        assertEquals(listOf(101, 102, 104), dao.getChaptersEntityByBookId(1)!!.map { it.chapterId!! }.sorted())
        assertTrue(dao.getChaptersEntityByBookId(2)!!.isEmpty())
        // The stored title keeps the ###-joined parts; substringBefore drops everything from the
        // English description on.
        assertEquals("The Lighthouse Keeper###نگهبان فانوس دریایی", dao.getBooksById(1)!![0].title.substringBefore("###An old"))
        // the stored chapter keeps its timed images, and every image is stored
        val storm = JSONObject(dao.getChapterEntity(102)!!.text!!)
        assertEquals(2, storm.getJSONArray("Images").length())
        assertTrue(DataBaseController.getImage(cover(1)) != null)
        // The button hides once the bulk download has finished.
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun downloadAllInTheOtherSectionsStoresTheirActiveBook() {
        signIn()
        // Each section maps to the id and title of its one active book.
        val expected = mapOf(GrammerActivity::class.java to Pair(3, "Present Simple"),
            MusicActivity::class.java to Pair(5, "Morning Song"), VideoActivity::class.java to Pair(7, "At the Bakery"))
        for ((type, book) in expected) {
            val activity = Robolectric.buildActivity(type).setup().get()
            bookRows(activity)
            activity.findViewById<View>(R.id.book_btn)!!.performClick()
            clickDialogButton(DialogInterface.BUTTON_POSITIVE, "فقط بخش های فعال قابل دانلود می باشند.")
            val dao = AppContoller.db2.appDao()
            // The cover of the section's book being stored marks its download as done.
            AppTestRunner.waitFor { DataBaseController.getImage(cover(book.first)) != null }
            assertTrue(dao.getBooksById(book.first)!![0].title.startsWith(book.second + "###"))
            // Every stored chapter belongs to this section's book, so no other book's chapters
            // were saved.
            assertEquals(dao.getChaptersEntityByBookId(book.first)!!.size, dao.getAllChapterEntity()!!.size)
            assertTrue(type.simpleName, dao.getChaptersEntityByBookId(book.first)!!.isNotEmpty())
            // @Before runs once per test, so state is cleared again between sections inside the
            // loop.
            resetBookState()
        }
    }

    @Test
    fun downloadAllEndsWhenABookTextFailsOrIsRefused() {
        // a failed request (the server cannot read its data) and a refusal (a book the server
        // does not know) each count, so the download ends and hides its button, but the book
        // was not saved, so nothing is marked as all downloaded
        signIn()
        // Book 9 is not among the server's books, so its text request is refused.
        val unknown = arrayListOf(BookModel(9, "bk9", "Gone", "", "", "", "", "", false, "", "", "", true, 0, ""))
        val data = System.getProperty("stubs.dir")
        for (type in listOf(BookActivity::class.java, GrammerActivity::class.java, MusicActivity::class.java, VideoActivity::class.java)) {
            // true breaks the server after the list has loaded; false swaps in the unknown book
            // and leaves the server working.
            for (fails in listOf(true, false)) {
                val activity = Robolectric.buildActivity(type).setup().get()
                bookRows(activity)
                if (fails) {
                    System.setProperty("stubs.dir", File(data, "missing").path)
                    runCatching { StubServer.reset() }
                } else type.getMethod("setBookList", ArrayList::class.java).invoke(activity, unknown)
                try {
                    val button = activity.findViewById<View>(R.id.book_btn)!!
                    button.performClick()
                    clickDialogButton(DialogInterface.BUTTON_POSITIVE, "فقط بخش های فعال قابل دانلود می باشند.")
                    // The hidden button shows that the download ended despite the failure.
                    AppTestRunner.waitFor { button.visibility == View.GONE }
                    // The all-downloaded flag stays false because no book was saved.
                    assertFalse(SharedController.getisAllBookDownload(activity)!!)
                } finally {
                    // Restored on every pass, so the next iteration and later tests reach the
                    // normal data.
                    System.setProperty("stubs.dir", data)
                    StubServer.reset()
                }
            }
        }
    }

    @Test
    fun rowDownloadOfABookTheServerRefusesStopsItsSpinner() {
        signIn()
        val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        bookRows(activity)
        val recycler = activity.findViewById<RecyclerView>(R.id.book_recycler)!!
        val holder = recycler.findViewHolderForAdapterPosition(0) as com.example.mediaplayer.adapters.BookAdapter.ViewHolder
        // The bar is made indeterminate first, so the test can see the refusal turn it off again.
        holder.progressBar.isIndeterminate = true
        (recycler.adapter as com.example.mediaplayer.adapters.BookAdapter)
            .DownloadText(holder, BookModel(9, "bk9", "Gone", "", "", "", "", "", false, "", "", "", true, 0, ""))
        // The spinner stopping is the only sign that the refusal was handled.
        AppTestRunner.waitFor { !holder.progressBar.isIndeterminate }
        // A refused book stores no chapters.
        assertTrue(AppContoller.db2.appDao().getAllChapterEntity()!!.isEmpty())
    }

    @Test
    fun oneBookDownloadsItsActiveChaptersFromItsRow() {
        signIn()
        val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        val row = bookRows(activity)[0]
        // The status button offers a one-book download; the prompt names the book.
        row.findViewById<View>(R.id.item_book_status)!!.performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "فقط فصل های فعال کتاب  The Lighthouse Keeper دانلود می شوند. از دانلود مطمئن هستید؟")
        // The status text changes once the book's chapters are stored.
        AppTestRunner.waitFor { text(row, R.id.item_book_status) == "دانلود شده" }
        // Preview chapter 103 is skipped, as in the bulk download.
        assertEquals(listOf(101, 102, 104), AppContoller.db2.appDao().getChaptersEntityByBookId(1)!!.map { it.chapterId!! }.sorted())
        AppTestRunner.waitFor { DataBaseController.getImage(scene(2)) != null }
        assertTrue(DataBaseController.getImage(cover(1)) != null)
    }

    @Test
    fun rowActionsAskGuestsToRegisterAndLockedBooksForAPackage() {
        val activity = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        val rows = bookRows(activity)
        rows[0].findViewById<View>(R.id.item_book_status)!!.performClick()
        // A guest pressing download is told to sign in first, and accepting opens
        // RegisterActivity.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "ابتدا باید وارد شوید")
        assertEquals(RegisterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // bk2's online view is locked, and accepting the prompt opens PackageActivity.
        rows[1].findViewById<View>(R.id.item_book_onlineview)!!.performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE, "این کتاب نیاز به فعالسازی اشتراک دارد")
        assertEquals(PackageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // a guest's row opens the chapters; a signed-in user is first offered the download;
        // a locked book's row offers the package to both and opens nothing
        rows[0].performClick()
        assertEquals(ChapterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        rows[1].performClick()
        // Declining the package prompt starts nothing.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE, "این کتاب نیاز به فعالسازی اشتراک دارد")
        assertNull(shadowOf(activity).nextStartedActivity)
        signIn()
        // A new activity is built after signing in, so its rows act for the signed-in user.
        val user = Robolectric.buildActivity(BookActivity::class.java).setup().get()
        bookRows(user)[1].performClick()
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE, "این کتاب نیاز به فعالسازی اشتراک دارد")
        assertNull(shadowOf(user).nextStartedActivity)
        bookRows(user)[0].performClick()
        // Declining the download offer still opens the book's chapters.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE, "برای سهولت دسترسی و مشاهده آفلاین می توانید کتاب را دانلود کنید")
        val chapters = shadowOf(user).nextStartedActivity
        assertEquals(ChapterActivity::class.java.name, chapters.component!!.className)
        // The intent carries the book's key and type 0 for the book section.
        assertEquals("bk1", chapters.getStringExtra("Bkey"))
        assertEquals(0, chapters.getIntExtra("type", -1))
    }
}

/**
 * The application Robolectric made for the current test.
 */
internal fun app() = RuntimeEnvironment.getApplication()

/**
 * Runs every task posted to the main looper so far, without moving the clock.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Moves the main looper's clock forward by ms and runs the tasks that fall due.
 */
internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Clears what one test leaves behind in the app's process-wide state and storage. */
internal fun resetBookState() {
    // Each field goes back to its empty value: no update URL, no default books, no manager type,
    // and manager id -1.
    AppContoller.update_url = ""
    AppContoller.defaultBooks = null
    AppContoller.userManageType = false
    AppContoller.manager_id = -1
    // The download queue is process-wide, so entries from one test would otherwise be served in
    // the next.
    AppContoller.downloadQueue.clear()
    // Books, chapters and images are emptied; the test-local database rows otherwise survive
    // between tests.
    DataBaseController.dao.deleteAllBookData()
    DataBaseController.dao.deleteAllChapterData()
    DataBaseController.dao.deleteAllImageData()
}

/**
 * Stores a login object for user 7, which the screens read as a signed-in user.
 */
internal fun signIn() = SharedController.setUserObject(app(), LoginUserModel(7, "u7", "t7", ""))

/**
 * The ConnectivityManager shadow reports no active network, which the app treats as offline.
 */
internal fun setOffline() =
    shadowOf(app().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

/**
 * Key under which DataBaseController stores the cover image of book n.
 */
internal fun cover(n: Int) = "https://demoapp.example/media/img/cover-$n.png"

/**
 * Key under which DataBaseController stores scene image n.
 */
internal fun scene(n: Int) = "https://demoapp.example/media/img/scene-$n.png"

/**
 * Text of the TextView with this id inside view; the !! fails the test if the row lacks it.
 */
internal fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

/**
 * Stores one book with a single chapter: id 2 gives chapter 201, with text {"Id":201,"Title":"c"}
 * and the four title parts joined by ###.
 */
internal fun storeBook(id: Int, title: String, titleFa: String, en: String, fa: String) =
    DataBaseController.saveTextOfChapter(
        BookEntity(null, id, "$title###$titleFa###$en###$fa", "2024", 0, "", "", "", 0, ""),
        id * 100 + 1, "", "c", JSONObject().put("Id", id * 100 + 1).put("Title", "c").toString())

/** Waits for the list of a section screen, lays it out and returns its rows. */
internal fun bookRows(activity: Activity): List<View> {
    val recycler = activity.findViewById<RecyclerView>(R.id.book_recycler)!!
    // The adapter is set once the list reply has been handled, which may take several looper
    // passes.
    AppTestRunner.waitFor { recycler.adapter != null }
    // A fixed 1080×6000 exact size gives every row room, so each position gets a laid-out view
    // holder.
    recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
    recycler.layout(0, 0, 1080, 6000)
    // idle() runs anything the layout posted, such as image loads or binding callbacks.
    idle()
    // The !! fails the test if a position has no holder, for example a row that did not fit.
    return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
}

internal fun sections(spinner: Spinner) =
    (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as SpinnerModel).text }

/** What the user does by picking an entry of the section spinner. */
internal fun pickSection(spinner: Spinner, title: String) {
    // A title not in the spinner gives position -1, which is passed on as is.
    val position = sections(spinner).indexOf(title)
    // The listener is called directly, with a null view, instead of going through setSelection.
    spinner.onItemSelectedListener!!.onItemSelected(spinner, null, position, position.toLong())
}

/** Checks the message of the dialog shown last, then presses one of its buttons. */
internal fun clickDialogButton(which: Int, message: String) {
    // idle() first, so a dialog posted by the last action is showing.
    idle()
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    assertTrue(dialog.isShowing)
    // The message must match exactly, spaces included.
    assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    // Both AlertDialog kinds are handled; any other dialog gets no click.
    when (dialog) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
        is android.app.AlertDialog -> dialog.getButton(which).performClick()
    }
    // idle() again so the button's effects, such as started activities, are done before the caller
    // checks them.
    idle()
}
