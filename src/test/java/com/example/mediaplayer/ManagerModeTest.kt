/*
 * Drives manager mode through Robolectric: the settings screen's manager row, the login screen
 * answered by the stub server, and the manager settings switches. Manager state lives in global
 * AppContoller fields (userManageType, manager_id, manager_name), so leaveManagerMode resets them
 * around every test and each test starts outside manager mode. The login helper fills and submits
 * the form and returns at once. The server's answer arrives later, so callers use waitFor until
 * the activity finishes or a toast appears.
 */
package com.example.mediaplayer

import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.Manager.ManagerLoginActivity
import com.example.mediaplayer.Manager.SettingManager
import com.example.mediaplayer.activites.BookActivity
import com.example.mediaplayer.activites.Setting.SettingActivity
import com.example.mediaplayer.dataControllers.SharedController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Manager mode: the login against adminapi/login, reached from the settings screen, and its switches. */
@RunWith(AppTestRunner::class)
class ManagerModeTest {

    @Before
    @After
    fun leaveManagerMode() {
        AppContoller.userManageType = false
        AppContoller.manager_id = -1
    }

    /**
     * Builds a new login screen on every call, so each attempt starts from empty fields and keeps
     * its own record of started activities.
     */
    private fun login(user: String, password: String): ManagerLoginActivity {
        val a = Robolectric.buildActivity(ManagerLoginActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.login_username).setText(user)
        a.findViewById<EditText>(R.id.login_password).setText(password)
        a.findViewById<Button>(R.id.login_btn).performClick()
        return a
    }

    @Test
    fun theSettingsManagerRowLogsTheManagerInAndThenOpensManagerSettings() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.setting_manager).performClick()
        // With manager mode off, the manager row goes to the login screen rather than to manager
        // settings.
        assertEquals(ManagerLoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        val a = login("admin", "admin123")
        // A successful login finishes the screen asynchronously; only then are id 1 and the name
        // stored and BookActivity started.
        waitFor { a.isFinishing }
        assertEquals(true, AppContoller.userManageType)
        assertEquals(1, AppContoller.manager_id)
        assertEquals("admin", AppContoller.manager_name)
        assertEquals(BookActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // The same row now opens SettingManager, because userManageType is true.
        settings.findViewById<TextView>(R.id.setting_manager).performClick()
        assertEquals(SettingManager::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyOrWrongLoginsAreRefusedAndDirectEntryLeavesManagerMode() {
        val empty = login("admin", "")
        // An empty field is refused before any request is made, so the toast is checked without
        // waiting.
        assertEquals("مقادیر نباید خالی باشد", ShadowToast.getTextOfLatestToast())

        val wrong = login("admin", "wrong")
        // Two toasts by now: the empty-field one and the one for the refused password, which comes
        // back from the server later.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("خطا در برقراری ارتباط با سرور", ShadowToast.getTextOfLatestToast())
        assertFalse(AppContoller.userManageType)
        assertEquals(-1, AppContoller.manager_id)
        assertFalse(wrong.isFinishing)
        assertNull(shadowOf(wrong).nextStartedActivity)

        // Set by hand, so the direct-entry link is seen to switch manager mode off and not merely
        // leave it off.
        AppContoller.userManageType = true
        empty.findViewById<TextView>(R.id.login_direct).performClick()
        assertFalse(AppContoller.userManageType)
        assertEquals(BookActivity::class.java.name, shadowOf(empty).nextStartedActivity.component!!.className)
    }

    @Test
    fun managerSwitchesAreStoredAndShownAgain() {
        // The view ids and the getters in stored() are in the same order, so index i of one list
        // matches index i of the other.
        val ids = intArrayOf(R.id.manager_playtype, R.id.manager_setting_autosend,
            R.id.manager_setting_audio_endtostart, R.id.manager_setting_audio_starttoend,
            R.id.manager_setting_eng_endtostart, R.id.manager_setting_eng_starttoend,
            R.id.manager_setting_per_endtostart, R.id.manager_setting_per_starttoend)
        val app = RuntimeEnvironment.getApplication()
        fun stored() = listOf(SharedController.getManagePlayType(app), SharedController.getAutomaticSend(app),
            SharedController.getAudioEndToStart(app), SharedController.getAudioStartToEnd(app),
            SharedController.getEngEndToStart(app), SharedController.getEngStartToEnd(app),
            SharedController.getPerEndToStart(app), SharedController.getPerStartToEnd(app))
        // The starting values are read from preferences rather than assumed, and every switch is
        // then flipped once.
        val before = stored()
        val first = Robolectric.buildActivity(SettingManager::class.java).setup().get()
        assertEquals(before, ids.map { first.findViewById<Switch>(it).isChecked })
        ids.forEach { first.findViewById<Switch>(it).performClick() }
        assertEquals(before.map { !it }, stored())

        // A new screen must show the flipped values, so they come from preferences and not from
        // the first screen's views.
        val again = Robolectric.buildActivity(SettingManager::class.java).setup().get()
        assertEquals(before.map { !it }, ids.map { again.findViewById<Switch>(it).isChecked })
    }
}
