/*
 * Drives the settings screens under Robolectric and checks that each choice reaches
 * SharedPreferences, the AppContoller fields and the next screen built from them. Each test builds
 * activities with Robolectric.buildActivity and clicks their views. It then calls idle, so work
 * the clicks posted to the main looper runs before anything is read back. The restore test follows
 * a chain of results: SettingActivity starts AdvancedSettingActivity, which starts
 * DataClearActivity, and each result is handed back by hand with receiveResult, so the order of
 * those calls mirrors the real back stack. AppContoller fields and EventBus sticky events are
 * shared across tests, which is why they are reset before each one.
 */
package com.example.mediaplayer

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.example.mediaplayer.CustomViews.CustomAboutItem
import com.example.mediaplayer.activites.Setting.AdvancedSettingActivity
import com.example.mediaplayer.activites.Setting.DataClearActivity
import com.example.mediaplayer.activites.Setting.SettingActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.models.OnReceiveSpanModeEvent
import com.flask.colorpicker.ColorPickerView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings, advanced settings and data clearing, with the result codes that join them. */
@RunWith(AppTestRunner::class)
class SettingsTest {

    /**
     * Read through a getter on each use, so every test sees the application Robolectric created
     * for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Opens the same "store-setting" file with mode 0 (MODE_PRIVATE), so a test can check the raw
     * stored value beside what SharedController returns.
     */
    private fun prefs() = app.getSharedPreferences("store-setting", 0)
    /**
     * Runs every task already queued on the main looper without moving its clock; asserts made
     * before this call could see values the clicks have not yet stored or posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * These AppContoller fields and the default EventBus are process-wide, so a value left by one
     * test, such as resultActivity 101 or a sticky span-mode event, would change how the next
     * test's screens behave.
     */
    @Before
    fun clean() {
        AppContoller.userManageType = false
        AppContoller.resultActivity = 0
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and their
     * listeners are bound before a test clicks them.
     */
    private fun setting(): ActivityController<SettingActivity> =
        Robolectric.buildActivity(SettingActivity::class.java).setup()

    /**
     * Generic shorthand for findViewById; the caller names the view type, as in v<Switch>(...), so
     * a click target needs no cast.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    @Test
    fun eachPreferenceIsStoredAndTheNextScreenShowsIt() {
        // Each control is changed once. The stored form is not always the widget's index: spinner
        // position 3 reads back as a timing pin of 12, and the bottom image-position radio reads
        // as 3.
        val s = setting().get()
        s.v<Switch>(R.id.setting_translate_switch).performClick()
        s.v<View>(R.id.setting_rotate_portrait).performClick()
        s.v<RadioButton>(R.id.setting_theme2).performClick()
        s.v<RadioButton>(R.id.setting_home_theme2).performClick()
        s.v<RadioButton>(R.id.setting_imgposition_bottom).performClick()
        s.v<RadioButton>(R.id.setting_span_long).performClick()
        s.v<Spinner>(R.id.setting_player_spinner).setSelection(3)
        idle()

        // Read back as the reading, chapter and home screens read them.
        assertFalse(AppContoller.isTranslate)
        // The fallback of true means this assert fails if the switch click stored nothing.
        assertFalse(prefs().getBoolean("translate", true))
        assertEquals(2, SharedController.getScreenRotate(app))
        // Portrait is applied at once to the running screen, not only stored as rotation 2.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.requestedOrientation)
        assertEquals(2, SharedController.getTheme(app))
        assertEquals(2, SharedController.getHomeTheme(app))
        assertEquals(3, AppContoller.imagePosition)
        assertEquals(3, prefs().getInt("image-position", 0))
        assertEquals(2, AppContoller.spanClickMode)
        assertEquals(2, prefs().getInt("span-click", 0))
        // The event is sticky, so a subscriber that registers later still receives flag true.
        assertTrue(EventBus.getDefault().getStickyEvent(OnReceiveSpanModeEvent::class.java).flag)
        assertEquals(12, SharedController.getTimingPin(app))

        // A fresh SettingActivity has only the stored values to go on, so its checked radios and
        // spinner position prove the choices were persisted and not just held by the first
        // instance's widgets.
        val again = setting().get()
        assertFalse(again.v<Switch>(R.id.setting_translate_switch).isChecked)
        assertTrue(again.v<RadioButton>(R.id.setting_theme2).isChecked)
        assertTrue(again.v<RadioButton>(R.id.setting_home_theme2).isChecked)
        assertTrue(again.v<RadioButton>(R.id.setting_imgposition_bottom).isChecked)
        assertTrue(again.v<RadioButton>(R.id.setting_span_long).isChecked)
        assertEquals(3, again.v<Spinner>(R.id.setting_player_spinner).selectedItemPosition)
    }

    @Test
    fun fontDialogsAndColourPickersStoreTheirChoice() {
        val c = setting()
        // The font size is stored when font_register_btn is pressed, as 18 for font_radio_large,
        // in both AppContoller.textSize and the text-size preference.
        c.get().v<View>(R.id.setting_font).performClick()
        var d = ShadowDialog.getLatestDialog()
        d.findViewById<RadioButton>(R.id.font_radio_large).performClick()
        d.findViewById<Button>(R.id.font_register_btn).performClick()
        idle()
        assertEquals(18, AppContoller.textSize)
        assertEquals(18, prefs().getInt("text-size", 0))

        // The font-name dialog uses the same font_register_btn id; the sans radio is stored as the
        // file name sans.ttf.
        c.get().v<View>(R.id.setting_fontname).performClick()
        d = ShadowDialog.getLatestDialog()
        d.findViewById<RadioButton>(R.id.fontname_sans).performClick()
        d.findViewById<Button>(R.id.font_register_btn).performClick()
        idle()
        assertEquals("sans.ttf", SharedController.getTextFontName(app))

        // Touch the last swatch of the first column (black) and choose it as the background.
        val before = AppContoller.backgroundColor
        c.get().v<View>(R.id.setting_background_color).performClick()
        idle()
        // The colour dialog is a framework android.app.AlertDialog, unlike the appcompat dialogs
        // in the other tests, so the cast names the framework class.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The ColorPickerView sits somewhere inside the dialog's view tree, so findPicker walks
        // the decor view depth first.
        val picker = dialog.window!!.decorView.findPicker()!!
        // cell is a twelfth of the smaller of the picker's width and twelve-thirteenths of its
        // height. For a 1200 by 1300 picker, min(1200, 1200) / 12 = 100, so the touch lands at
        // (50, 1150), the middle of the twelfth cell down in the first column.
        val cell = minOf(picker.width.toFloat(), picker.height * 12f / 13f) / 12f
        touch(picker, cell / 2, cell * 11.5f)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The first assert shows the tap changed the colour. The second shows it picked opaque
        // black, and the preference holds the same int.
        assertNotEquals(before, AppContoller.backgroundColor)
        assertEquals(0xFF000000.toInt(), AppContoller.backgroundColor)
        assertEquals(AppContoller.backgroundColor, prefs().getInt("background", 0))
    }

    @Test
    fun restoringSettingsReturns100Then101AndRebuildsBothScreens() {
        // A non-default theme, text size and highlight margin are stored before the screens open,
        // so the restore further down has something to undo.
        SharedController.setTheme(app, 2)
        SharedController.setTextSize(app, 22)
        SharedController.setHighlightMargin(app, 0.7f)
        val sc = setting()
        val setting = sc.get()
        setting.v<View>(R.id.setting_advancedـsettings).performClick()
        // Pops the queued start together with its request code; its intent builds the advanced
        // screen here and later routes the result back.
        val toAdvanced = shadowOf(setting).nextStartedActivityForResult
        assertEquals(201, toAdvanced.requestCode)
        val ac = Robolectric.buildActivity(AdvancedSettingActivity::class.java, toAdvanced.intent).setup()
        val advanced = ac.get()
        // The 0.7 highlight margin stored above shows as spinner position 4; after the restore,
        // 0.5 shows as position 2.
        assertEquals(4, advanced.v<Spinner>(R.id.adsetting_highlightMargin).selectedItemPosition)
        advanced.v<Switch>(R.id.adsetting_dateshow_switch).performClick()
        advanced.v<Spinner>(R.id.adsetting_landMargin).setSelection(2)
        idle()
        assertFalse(SharedController.getShowDateChapter(app))
        // landMargin position 2 stores 0.4; the restore brings it back to 0.3.
        assertEquals(0.4f, SharedController.getLandMarginGuideline(app))

        // With "sw" false the clear screen resets settings; with "sw" true, as in the deletion
        // test, it empties the book tables instead.
        advanced.v<View>(R.id.setting_all_restore).performClick()
        val toClear = shadowOf(advanced).nextStartedActivityForResult
        assertEquals(200, toClear.requestCode)
        assertFalse(toClear.intent.getBooleanExtra("sw", true))
        val clear = Robolectric.buildActivity(DataClearActivity::class.java, toClear.intent).setup().get()
        // The clear button only asks. The positive button of the dialog it shows resets the
        // settings, finishes with result 100 and shows a toast.
        clear.v<Button>(R.id.cleardata_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(clear.isFinishing)
        assertEquals(100, shadowOf(clear).resultCode)
        assertEquals(1, SharedController.getTheme(app))
        assertEquals(14, AppContoller.textSize)
        assertEquals(0.5f, SharedController.getHighlightMargin(app))
        assertTrue(SharedController.getShowDateChapter(app))
        assertEquals(0.3f, SharedController.getLandMarginGuideline(app))
        assertEquals("به تنظیمات اولیه برگشتید", ShadowToast.getTextOfLatestToast())

        // Result 100 makes the advanced screen set AppContoller.resultActivity to 101 and recreate
        // itself. ac.get() then returns a new instance whose spinner and switch read the restored
        // values.
        shadowOf(advanced).receiveResult(toClear.intent, 100, null)
        idle()
        assertEquals(101, AppContoller.resultActivity)
        assertNotSame(advanced, ac.get())
        assertEquals(2, ac.get().v<Spinner>(R.id.adsetting_highlightMargin).selectedItemPosition)
        assertEquals(0.5f, SharedController.getHighlightMargin(app))
        assertTrue(ac.get().v<Switch>(R.id.adsetting_dateshow_switch).isChecked)
        assertTrue(SharedController.getShowDateChapter(app))
        ac.get().onBackPressed()
        // Back from the recreated screen reports 101 rather than 0, which tells the settings
        // screen to rebuild in turn.
        assertEquals(101, shadowOf(ac.get()).resultCode)

        // Receiving 101 recreates SettingActivity and puts resultActivity back to 0; theme1 is
        // checked again because the restore set the theme to 1.
        shadowOf(setting).receiveResult(toAdvanced.intent, 101, null)
        idle()
        assertEquals(0, AppContoller.resultActivity)
        assertNotSame(setting, sc.get())
        assertTrue(sc.get().v<RadioButton>(R.id.setting_theme1).isChecked)
        assertEquals(1, SharedController.getTheme(app))
    }

    @Test
    fun deletingDownloadedDataEmptiesTheBookTablesAndReturns100() {
        // Seeds one chapter row and the all-books-downloaded flag, so deletion shows up as an
        // empty table and a false flag.
        DataBaseController.updateNumberShowChapter(ChapterEntity(5, 1, 0, "c", null, null, null, null, 50, null))
        SharedController.setisAllBookDownload(app, true)
        val clear = Robolectric.buildActivity(DataClearActivity::class.java,
            Intent(app, DataClearActivity::class.java).putExtra("sw", true)).setup().get()
        // With "sw" true the screen shows txt_del_all, which marks the delete mode.
        assertEquals(app.getString(R.string.txt_del_all), clear.v<android.widget.TextView>(R.id.textView3).text.toString())
        clear.v<Button>(R.id.cleardata_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(DataBaseController.dao.getAllChapterEntity()!!.isEmpty())
        assertEquals(false, SharedController.getisAllBookDownload(app))
        assertEquals(100, shadowOf(clear).resultCode)
    }

    @Test
    fun declinedOrUntouchedScreensLeaveTheCallersAlone() {
        val clear = Robolectric.buildActivity(DataClearActivity::class.java,
            Intent(app, DataClearActivity::class.java).putExtra("sw", false)).setup().get()
        clear.v<Button>(R.id.cleardata_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(clear.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())

        // Back from advanced settings with nothing cleared answers 0, which the settings screen ignores.
        val advanced = Robolectric.buildActivity(AdvancedSettingActivity::class.java).setup().get()
        advanced.onBackPressed()
        assertEquals(0, shadowOf(advanced).resultCode)
        val c = setting()
        val first = c.get()
        first.v<View>(R.id.setting_advancedـsettings).performClick()
        // The queued start is popped only for its intent; result 0 leaves the same SettingActivity
        // instance in place.
        shadowOf(first).receiveResult(shadowOf(first).nextStartedActivityForResult.intent, 0, null)
        idle()
        assertSame(first, c.get())
    }

    /** An about item whose layout leaves out its sizes shows 16sp and 13sp text on a dense screen. */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun anAboutItemWithoutSizesShowsTheDefaultSizes() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aboutTitleText, "نسخه")
            .addAttribute(R.attr.aboutDescriptionText, "2.3").build()
        val item = CustomAboutItem(app, attrs)
        // At xxhdpi the density is 3 and the font scale is 1, so 16sp gives 48 px and 13sp gives
        // 39 px, the pixel values TextView.textSize returns.
        assertEquals(listOf(48f, 39f), listOf(item.title.textSize, item.description.textSize))
    }

    /**
     * Depth-first search returning the first ColorPickerView in the tree, or null when there is
     * none.
     */
    private fun View.findPicker(): ColorPickerView? {
        if (this is ColorPickerView) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findPicker()?.let { return it }
        return null
    }

    private fun touch(v: View, x: Float, y: Float) {
        // Both events share one timestamp with no move between them, so the gesture is a tap at
        // (x, y) in the view's own coordinates.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
    }
}
