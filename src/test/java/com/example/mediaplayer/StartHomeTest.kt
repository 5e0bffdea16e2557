/*
 * Covers the start of the app: SplashActivity's sync with StubServer, HomeActivity's cards and
 * dialogs, its rate prompt, and the profile, about and log screens. Replies arrive asynchronously,
 * so until advances the main looper in 100 ms steps until a condition holds. Server-side effects
 * are checked with StubServer.received or by counting logged responses. started reads the
 * application-wide queue of started activities, so a test that runs the splash first pops its
 * HomeActivity start before checking the next one. AppContoller's update and offer fields are
 * cleared after each test because the sync and several tests set them.
 */
package com.example.mediaplayer

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.example.mediaplayer.CustomViews.CustomAboutItem
import com.example.mediaplayer.CustomViews.CustomHomeCircular
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Fragments.LoginParentFragment
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.Fragments.RateDialogFragmnet
import com.example.mediaplayer.activites.AboutMeActivity
import com.example.mediaplayer.activites.BookActivity
import com.example.mediaplayer.activites.GrammerActivity
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.activites.IntroActivity
import com.example.mediaplayer.activites.LogActivity
import com.example.mediaplayer.activites.MusicActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.Profile
import com.example.mediaplayer.activites.SplashActivity
import com.example.mediaplayer.activites.VideoActivity
import com.example.mediaplayer.activites.Lightner.LightnerActivity
import com.example.mediaplayer.activites.Lightner.WordBankActivity
import com.example.mediaplayer.activites.Setting.SettingActivity
import com.example.mediaplayer.crashReporter.CrashReportService
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.notification.NotifService
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration
import java.util.Date

/** Splash sync, home, profile, about, log, the offer and rate dialogs (issue 5). */
@RunWith(AppTestRunner::class)
class StartHomeTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The sync and the update tests write these fields; clearing them keeps a forced-update dialog
     * or a priority offer out of the next test's HomeActivity.
     */
    @After
    fun clearGlobals() {
        AppContoller.update_force = false
        AppContoller.update_url = ""
        AppContoller.priorityOfferModel = null
    }

    /** Lets the main looper's clock run on (network replies and delayed posts) until [cond] holds. */
    private fun until(cond: () -> Boolean) = AppTestRunner.waitFor {
        // Each round moves the looper clock 100 ms, so replies posted to the main thread run and
        // delayed posts come due as the wait goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        cond()
    }

    /**
     * Pops the oldest queued start from the application's shadow, or returns null when none is
     * queued.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Runs the click, then expects the next queued start to be for type; each call pops one
     * intent, so clicks must be checked one at a time.
     */
    private fun assertStarts(type: Class<out Activity>, click: () -> Unit) {
        click()
        assertEquals(type.name, started()!!.component!!.className)
    }

    /**
     * Counts log entries under the app's response tag whose message begins with the request tag
     * and a colon; for tag "initialize" that is a message starting "initialize:".
     */
    private fun responses(tag: String) =
        ShadowLog.getLogsForTag("qwe-response-chesho").count { it.msg.startsWith("$tag:") }

    /**
     * peekNextStartedActivity leaves the start in the queue, so the caller can still read the
     * HomeActivity intent with started.
     */
    private fun syncAtSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        until { shadowOf(app).peekNextStartedActivity() != null }
        return splash
    }

    @Test
    fun firstStartSyncsOnceAtSplashThenOpensHome() {
        val splash = syncAtSplash()

        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
        assertTrue(splash.isFinishing)
        // The splash also starts CrashReportService.
        assertEquals(CrashReportService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // After the sync, the user key, user id, initial data, received-settings flag and
        // image-position preference are all stored, and priority offer po1 is loaded.
        assertTrue(SharedController.getUserKey(app)!!.isNotEmpty())
        assertTrue(SharedController.getUserId(app) > 0)
        assertNotNull(SharedController.getInitData(app))
        assertTrue(SharedController.getRecivedSetting(app))
        assertTrue(app.getSharedPreferences("store-setting", 0).contains("image-position"))
        assertEquals("po1", AppContoller.priorityOfferModel!!.offerKey)
        // one initialize and one settings request, though the update reply also came back
        assertEquals(1, responses("initialize"))
        assertEquals(1, responses("setting"))
        assertEquals(1, responses("update"))
        // the default images and the priority notification arrive on their own
        until { SharedController.getDefaultImageForBook(app)!!.isNotEmpty() }
        // Exactly one notification is posted, for the priority offer.
        until { shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).size() == 1 }
    }

    @Test
    fun aFailedSyncShowsRetryAndRetryGoesOn() {
        // With the server stopped the sync fails; the finally restarts it so a failed assertion
        // does not leave the server down for later tests.
        StubServer.stop()
        val splash: SplashActivity
        try {
            splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val retry = splash.findViewById<Button>(R.id.splash_btn)
            until { retry.visibility == View.VISIBLE }
            assertEquals("خطا در ارتباط با سرور!", ShadowToast.getTextOfLatestToast())
            // Two more seconds pass with nothing started and the splash still open, so a failed
            // sync waits for the retry button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertNull(shadowOf(app).peekNextStartedActivity())
            assertFalse(splash.isFinishing)
        } finally {
            StubServer.start()
        }
        // The retry click hides the button at once, as INVISIBLE, and runs the sync again, which
        // now reaches HomeActivity.
        splash.findViewById<Button>(R.id.splash_btn).performClick()
        assertEquals(View.INVISIBLE, splash.findViewById<Button>(R.id.splash_btn).visibility)
        until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, started()!!.component!!.className)
        assertTrue(SharedController.getUserKey(app)!!.isNotEmpty())
    }

    @Test
    fun onlyAHigherServerVersionSetsTheUpdateFlags() {
        val splash = syncAtSplash()
        // Builds the update reply with the Title, Version, UpdateUrl and ForceUpdate fields.
        fun reply(version: String) = JsonObject().apply {
            addProperty("Title", "t"); addProperty("Version", version)
            addProperty("UpdateUrl", "https://demoapp.example/u"); addProperty("ForceUpdate", true)
        }
        // onSuccess is called directly with the update tag, so no request goes out. Version 23
        // leaves update_force false even though ForceUpdate is true, while 23.1 sets update_force
        // and update_url.
        splash.onSuccess(reply("23"), "update")
        assertFalse(AppContoller.update_force)
        splash.onSuccess(reply("23.1"), "update")
        assertTrue(AppContoller.update_force)
        assertEquals("https://demoapp.example/u", AppContoller.update_url)
    }

    @Test
    fun homeCardsOpenEachPartAndStartThePushService() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Creating HomeActivity starts NotifService.
        assertEquals(NotifService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val book = home.findViewById<View>(R.id.home_book)
        assertEquals("کتاب‌ها", book.findViewById<TextView>(R.id.custom_home_card_text).text.toString())
        assertEquals("Books", book.findViewById<TextView>(R.id.custom_home_card_text_en).text.toString())
        // with no priority offer the offer card is hidden
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_offer).visibility)

        // Each card id maps to the activity its click must start; each start is popped before the
        // next card is clicked.
        mapOf(R.id.home_book to BookActivity::class.java, R.id.home_grammer to GrammerActivity::class.java,
            R.id.home_music to MusicActivity::class.java, R.id.home_video to VideoActivity::class.java,
            R.id.home_package to PackageActivity::class.java, R.id.home_litner to LightnerActivity::class.java,
            R.id.home_wordBank to WordBankActivity::class.java, R.id.home_setting to SettingActivity::class.java,
            R.id.home_about to AboutMeActivity::class.java
        ).forEach { (id, type) -> assertStarts(type) { home.findViewById<View>(id).performClick() } }

        // no user: the profile card asks for a login
        home.findViewById<View>(R.id.home_profile).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ابتدا باید وارد شوید", ShadowToast.getTextOfLatestToast())
        assertTrue(home.supportFragmentManager.findFragmentByTag(LoginParentFragment.TAG) is LoginParentFragment)
        assertNull(started())
        // Once a user object is stored, the same profile card opens Profile instead of the login
        // dialog.
        SharedController.setUserObject(app, LoginUserModel(3, "k3", "t3", ""))
        assertStarts(Profile::class.java) { home.findViewById<View>(R.id.home_profile).performClick() }
    }

    @Test
    fun theSecondHomeThemeHighlightsOneCircleAtATime() {
        // Writes theme-home 2 straight into store-setting before creation, so HomeActivity shows
        // the home_theme2 layout.
        app.getSharedPreferences("store-setting", 0).edit().putInt("theme-home", 2).commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_theme1).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_theme2).visibility)
        val music = home.findViewById<CustomHomeCircular>(R.id.home_music2)
        val video = home.findViewById<CustomHomeCircular>(R.id.home_video2)
        assertStarts(MusicActivity::class.java) { music.performClick() }
        // A click sets a colour filter on that circle's backround_Image and clears it from the
        // circle clicked before.
        assertNotNull(music.backround_Image.colorFilter)
        assertStarts(VideoActivity::class.java) { video.performClick() }
        assertNull(music.backround_Image.colorFilter)
        assertNotNull(video.backround_Image.colorFilter)
        // no offer: the circle stays, dimmed and disabled
        assertFalse(home.findViewById<View>(R.id.home_offer2).isEnabled)
    }

    @Test
    fun aForcedUpdateBlocksHomeUntilTheUserUpdatesOrLeaves() {
        // Set before the activity is created, so HomeActivity shows the update dialog when it
        // starts.
        AppContoller.update_force = true
        AppContoller.update_url = "https://demoapp.example/media/page/update.html"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        // The dialog cannot be cancelled, so the user must choose. The positive button opens
        // update_url with ACTION_VIEW, and the negative button finishes HomeActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val browser = started()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(AppContoller.update_url, browser.dataString)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun thePriorityOfferOpensItsLinkAndReportsTheClick() {
        // The sync loads priority offer po1; started discards the HomeActivity start the splash
        // queued, so the next started call reads the offer link.
        syncAtSplash()
        started()
        val key = SharedController.getUserKey(app)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_offer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val offer = home.supportFragmentManager.findFragmentByTag(FullScreenDialogFragmnet.TAG) as DialogFragment
        val view = offer.requireView()
        assertEquals("۳۰ درصد تخفیف بسته‌ی کامل", view.findViewById<TextView>(R.id.offer_title).text.toString())
        assertEquals("مشاهده‌ی بسته", view.findViewById<Button>(R.id.offer_btn).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.offer_description).text.contains("30% off"))
        // Showing the offer stores a time as the offer date.
        assertTrue(SharedController.getOfferDate(app) > 0)

        view.findViewById<Button>(R.id.offer_btn).performClick()
        // The link carries the user key as a query parameter, and the click is reported to the
        // server with offer key po1 and the user key.
        assertEquals("https://learning.example/activate/user?key=$key", started()!!.dataString)
        until { StubServer.received("click").any { it["key"] == "po1" && it["uKey"] == key } }
    }

    @Test
    fun theRatePromptPostsFiveStarsOrARatingWithItsComment() {
        // showRatePrompt syncs first, so a user key exists for the rate posts.
        val home = showRatePrompt()
        val key = SharedController.getUserKey(app)
        val prompt = home.supportFragmentManager.findFragmentByTag(RateDialogFragmnet.TAG) as DialogFragment
        val rate = prompt.requireView()
        // Five stars posts stars 5 with the user key and opens the rate page.
        rate.findViewById<Button>(R.id.rate_fiveStar).performClick()
        until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://demoapp.example/media/page/rate.html", started()!!.dataString)
        assertTrue(StubServer.received("rate").any { it["uKey"] == key && it["stars"] == "5" })

        rate.findViewById<Button>(R.id.rate_OneToFourStar).performClick()
        // One to four stars opens an alert dialog with a RatingBar and an EditText, which find
        // locates by type.
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        val content = ask.findViewById<View>(android.R.id.content) as ViewGroup
        find(content, RatingBar::class.java)!!.rating = 2f
        find(content, EditText::class.java)!!.setText("more songs")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { StubServer.received("rate").any { it["uKey"] == key && it["stars"] == "2" && it["comment"] == "more songs" } }

        // a five-star reply that comes after the prompt is closed opens nothing
        rate.findViewById<Button>(R.id.rate_fiveStar).performClick()
        prompt.dismiss()
        // This five-star post is the second for the key, hence the count of two. The one-second
        // real sleep gives any late reply time to be posted, and idle then runs it, which must
        // start nothing.
        until { StubServer.received("rate").count { it["uKey"] == key && it["stars"] == "5" } == 2 }
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(started())
    }

    @Test
    fun theRatePromptWaitsSevenMinutesAndAWeekSinceTheLastOne() {
        app.getSharedPreferences("store-rate-show", 0).edit()
            .putLong("rate-date", Date().time - 8L * 24 * 3600 * 1000).commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // Six minutes on the looper clock is not enough. The pause and resume make HomeActivity
        // check again, and the prompt appears only after the seventh minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        controller.pause().resume()
        assertNull(home.supportFragmentManager.findFragmentByTag(RateDialogFragmnet.TAG))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = home.supportFragmentManager.findFragmentByTag(RateDialogFragmnet.TAG) as DialogFragment
        // Showing the prompt clears rateIsShow, and after a dismiss the next resume does not show
        // it again.
        assertFalse(SharedController.rateIsShow(app))

        shown.dismiss()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(home.supportFragmentManager.findFragmentByTag(RateDialogFragmnet.TAG))
    }

    /**
     * Same eight-day date and seven-minute wait as the test above, after a splash sync whose
     * HomeActivity start is discarded.
     */
    private fun showRatePrompt(): HomeActivity {
        syncAtSplash()
        started()
        app.getSharedPreferences("store-rate-show", 0).edit()
            .putLong("rate-date", Date().time - 8L * 24 * 3600 * 1000).commit()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /**
     * Depth-first search returning view itself or its first descendant of type, or null when there
     * is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun profileShowsCopiesAndActivatesTheKeyAndLogsOut() {
        // The user object, key and mobile are stored separately, as the sign-in paths do. One
        // chapter row is seeded so the clearing at logout can be seen.
        SharedController.setUserObject(app, LoginUserModel(9, "key-9", "tok-9", ""))
        SharedController.setUserKey(app, "key-9")
        SharedController.setUserMobile(app, "09120000009")
        DataBaseController.updateNumberShowChapter(ChapterEntity(5, 1, 0, "c", null, null, null, null, 50, null))
        val profile = Robolectric.buildActivity(Profile::class.java).setup().get()
        val login = profile.findViewById<CustomToolbar>(R.id.toolbar).findViewById<View>(R.id.txt)
        // The toolbar's txt view is hidden while a user is signed in and shown again after logout.
        assertEquals(View.GONE, login.visibility)
        assertEquals("09120000009", profile.findViewById<TextView>(R.id.profileUserMobile).text.toString())

        val key = profile.findViewById<TextView>(R.id.profileUserKey)
        assertEquals("key-9", key.text.toString())
        // Clicking the key copies it to the clipboard; profileInviter opens the activation link
        // carrying the key.
        key.performClick()
        assertEquals("key-9", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        profile.findViewById<View>(R.id.profileInviter).performClick()
        assertEquals("https://learning.example/activate/user?key=key-9", started()!!.dataString)

        // Logout clears the user object and the token and sets the key to an empty string. It
        // empties the chapter table, shows the toolbar's txt view, and after a second starts
        // IntroActivity.
        profile.findViewById<View>(R.id.profileExitUser).performClick()
        assertNull(SharedController.getUserObject(app))
        assertEquals("", SharedController.getUserKey(app))
        assertNull(AppContoller.token.value)
        assertEquals(View.VISIBLE, login.visibility)
        assertTrue(AppContoller.db2.appDao().getAllChapterEntity()!!.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intro = started()!!
        assertEquals(IntroActivity::class.java.name, intro.component!!.className)
        // The flags must be exactly NEW_TASK and CLEAR_TASK, so any extra flag fails the assert.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.flags)
    }

    @Test
    fun aboutShowsItsRowsAndLogShowsTheAppLog() {
        val about = Robolectric.buildActivity(AboutMeActivity::class.java).setup().get()
        assertEquals("درباره ما", about.supportActionBar!!.title.toString())
        val row = find(about.findViewById<ViewGroup>(android.R.id.content)!!, CustomAboutItem::class.java)!!
        assertEquals("درباره برنامه", row.title.text.toString())
        // The action bar's home item finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home)
        assertTrue(about.isFinishing)

        AppContoller.logs.add("first entry")
        AppContoller.logs.add("second entry")
        val log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        // Each entry in AppContoller.logs is written after a newline and a space, so ["first
        // entry", "second entry"] gives "\n first entry\n second entry".
        assertEquals("\n first entry\n second entry", log.findViewById<TextView>(R.id.logs_txt).text.toString())
    }
}
