/*
 * Exercises the priority notification path. PerioityNotification posts a notification from a
 * PriorityNotificationModel parsed with the app's Gson; its tap and delete intents carry the
 * notification key; and the receiver chosen by NotificationAction opens its target and reports the
 * click to the stub server. HandleNotificationRequest covers the whole path, from fetching the
 * notification to posting it. posted() waits until the shadow NotificationManager holds exactly
 * one notification, so tests cancel everything before each push. The last test installs
 * CrashReportService's uncaught-exception handler and checks that stored and new crashes reach the
 * server and that the previous handler still runs.
 */
package com.example.mediaplayer

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.android.volley.NetworkDispatcher
import com.example.mediaplayer.activites.AboutMeActivity
import com.example.mediaplayer.activites.IntroActivity
import com.example.mediaplayer.crashReporter.CrashReportService
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.models.response.PriorityNotificationModel
import com.example.mediaplayer.network.API
import com.example.mediaplayer.notification.ActivityReceiver
import com.example.mediaplayer.notification.ApplicationReceiver
import com.example.mediaplayer.notification.BrowserReceiver
import com.example.mediaplayer.notification.HandleNotificationRequest
import com.example.mediaplayer.notification.PerioityNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The server's priority notification, its tap receivers, and the crash reporter (issue 5). */
@RunWith(AppTestRunner::class)
class PriorityNotificationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)

    /**
     * Posting can finish after the push call returns, so this waits until the manager holds
     * exactly one notification; a leftover second one would stall the wait.
     */
    private fun posted(): Notification {
        AppTestRunner.waitFor { shadowOf(manager).size() == 1 }
        return shadowOf(manager).allNotifications[0]
    }

    /** What a tap on [notification] broadcasts: its explicit intent. */
    private fun tap(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun eachPushCarriesItsOwnKeyOnTapAndDismiss() {
        // Two pushes in a row, the first cancelled before the second, so the intents checked
        // belong to the second. A pending intent kept from the first push would carry pn1 instead
        // of pn2.
        for (key in listOf("pn1", "pn2")) {
            manager.cancelAll()
            PerioityNotification(app).pushNotification(API.gson.fromJson(
                """{"NotificationKey":"$key","Title":"t","Comment":"c","ImageUrl":"","IconUrl":"","NotificationAction":3,"ActivityOrTextToSearch":""}""",
                PriorityNotificationModel::class.java))
        }
        val second = posted()
        assertEquals("pn2", tap(second).getStringExtra("key"))
        // The delete intent uses the action dismiss and passes the key under nKey, not key.
        val dismiss = shadowOf(second.deleteIntent).savedIntent
        assertEquals("dismiss", dismiss.action)
        assertEquals("pn2", dismiss.getStringExtra("nKey"))
    }

    @Test
    fun anImageWithoutTheDataUriPrefixStillPostsTheNotification() {
        // The image and icon fields hold a short value with no data-URI prefix; the notification
        // must still be posted with its title.
        PerioityNotification(app).pushNotification(API.gson.fromJson(
            """{"NotificationKey":"pn1","Title":"t","Comment":"c","ImageUrl":"AAAA","IconUrl":"AAAA","NotificationStyle":3,"ActivityOrTextToSearch":""}""",
            PriorityNotificationModel::class.java))
        assertEquals("t", posted().extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun thePriorityNotificationIsPostedAndItsTapOpensTheLinkAndReportsTheClick() {
        // The click report must include this user key, which is checked at the end.
        SharedController.setUserKey(app, "notif-user")
        HandleNotificationRequest(app).sendNotificationRequest()
        val notification = posted()
        assertEquals("آواز صبح را بشنوید", notification.extras.getString(Notification.EXTRA_TITLE))
        // The collapsed and expanded views use the app's two notification layouts.
        assertEquals(R.layout.notification_layout, notification.contentView.layoutId)
        assertEquals(R.layout.notification_expand_layout, notification.bigContentView.layoutId)
        // style 3 (Big): the decoded picture is the big picture
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE))

        val tap = tap(notification)
        assertEquals(BrowserReceiver::class.java.name, tap.component!!.className)
        // The tap is never sent by itself here, so the receiver is called directly with the saved
        // intent.
        BrowserReceiver().onReceive(app, tap)
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://demoapp.example/media/page/news.html", browser.dataString)
        // The stored notification status empties once the click report has gone out, so the wait
        // ends only when the stub's record can be checked.
        AppTestRunner.waitFor { SharedController.getNotificationStatus(app).isEmpty() }
        assertTrue(stubserver.StubServer.received("click").any { it["key"] == "pn1" && it["uKey"] == "notif-user" })
    }

    /**
     * Builds a model with the given NotificationAction and target; style 0 and empty image fields
     * keep the notification plain.
     */
    private fun model(action: Int, target: String) = API.gson.fromJson(
        """{"Id":"1","NotificationKey":"pn1","Title":"t","Comment":"c","ImageUrl":"","IconUrl":"",
           "NotificationStyle":0,"NotificationAction":$action,"ActivityOrTextToSearch":"$target"}""",
        PriorityNotificationModel::class.java
    )

    @Test
    fun eachTapActionGoesToItsReceiverAndOpensItsTarget() {
        // Both are lambdas, so every call counts afresh. Each Volley RequestQueue starts its own
        // NetworkDispatcher threads, so their number shows whether a new queue was made.
        val clicks = { stubserver.StubServer.received("click").count { it["key"] == "pn1" } }
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        // Clicks are counted from this baseline, because the stub keeps records from earlier
        // tests.
        val sent = clicks()
        PerioityNotification(app).pushNotification(model(2, AboutMeActivity::class.java.name))
        val toActivity = tap(posted())
        assertEquals(ActivityReceiver::class.java.name, toActivity.component!!.className)
        // Action 2 goes to ActivityReceiver, which starts the class named in the target with
        // FLAG_ACTIVITY_NEW_TASK, as starting an activity from a receiver's context requires.
        assertEquals("dat", toActivity.action)
        ActivityReceiver().onReceive(app, toActivity)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(AboutMeActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        AppTestRunner.waitFor { clicks() == sent + 1 }
        val threads = dispatchers()

        manager.cancelAll()
        // Action 3 goes to ApplicationReceiver, whose intent names IntroActivity even though the
        // target is empty.
        PerioityNotification(app).pushNotification(model(3, ""))
        val toApp = tap(posted())
        assertEquals(ApplicationReceiver::class.java.name, toApp.component!!.className)
        assertEquals("data1", toApp.action)
        assertEquals(IntroActivity::class.java.name, toApp.getStringExtra("txt"))
        ApplicationReceiver().onReceive(app, toApp)
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // both taps' click reports go through the app's one Volley queue: no new dispatcher threads
        AppTestRunner.waitFor { clicks() == sent + 2 }
        assertEquals(threads, dispatchers())

        manager.cancelAll()
        // Action 0 posts a notification with no tap intent at all.
        PerioityNotification(app).pushNotification(model(0, ""))
        assertNull(posted().contentIntent)
    }

    @Test
    fun crashReporterResendsStoredCrashesAndReportsNewOnes() {
        // One crash is already stored as a JSON array; starting the service sends it and leaves an
        // empty array behind.
        SharedController.setCrashStringObject(app,
            """[{"user":"u-crash","crashMessage":"stored boom","crash":"java.lang.IllegalStateException: stored boom"}]""")
        // The service replaces the default handler, so the previous one is saved and restored in
        // finally. A recording handler is installed first for the reporter to chain to.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val chained = ArrayList<Throwable>()
        try {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> chained.add(e) }
            Robolectric.buildService(CrashReportService::class.java).create().startCommand(0, 1)
            AppTestRunner.waitFor { SharedController.getCrashStringObject(app) == "[]" }
            assertTrue(stubserver.StubServer.received("crash").any { it["user"] == "u-crash" && it["crashMessage"] == "stored boom" })

            SharedController.setUserKey(app, "u-crash-2")
            val boom = IllegalArgumentException("new boom")
            // The installed handler is called directly rather than by throwing, so the test thread
            // is not ended.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), boom)
            AppTestRunner.waitFor {
                stubserver.StubServer.received("crash").any { it["user"] == "u-crash-2" && it["crashMessage"] == "new boom" }
            }
            // The reporter must pass the same throwable on, exactly once, to the handler installed
            // before it.
            assertEquals(listOf(boom), chained)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
        // Runs anything the service posted to the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
