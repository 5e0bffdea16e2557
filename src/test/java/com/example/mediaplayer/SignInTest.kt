/*
 * Signs users in through the UI against StubServer, which issues SMS codes and remembers them, and
 * checks what a successful sign-in stores in SharedController and AppContoller. Replies come back
 * asynchronously, so tests either poll with AppTestRunner.waitFor or move the main looper's clock
 * with idle. started pops queued starts until one targets the app's own package. assertSignedIn is
 * the shared check at the end of each successful path.
 */
package com.example.mediaplayer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewSwitcher
import com.chaos.view.PinView
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Fragments.Login.PhoneRegisterFragment
import com.example.mediaplayer.Fragments.LoginParentFragment
import com.example.mediaplayer.activites.CodeConfirmActivity
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.activites.IntroActivity
import com.example.mediaplayer.activites.LoginActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.activites.SplashActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/**
 * Sign-in: by phone and SMS code (RegisterActivity, CodeConfirmActivity, the LoginParentFragment
 * dialog) and by phone and password (LoginActivity's fragments), against the stand-in server.
 * Each test uses its own phone number, since the server keeps its codes for the whole run.
 */
@RunWith(AppTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each nextStartedActivity call removes one intent from the queue, so intents for other
     * packages are dropped while polling. The loop ends only on an app intent, which is why the
     * final non-null assertion holds.
     */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        // Only intents for one of the app's screens count: the SMS consent intent, which opens
        // Play services' screen, may still be queued.
        AppTestRunner.waitFor {
            intent = shadowOf(activity).nextStartedActivity
            intent?.component?.packageName == app.packageName
        }
        return intent!!
    }

    /**
     * Moves the main looper's clock forward and runs every delayed task that falls due, which
     * drives the code countdown; idle(0) runs only what is due now.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * The stored user object is the reference: its key and id must match the separately stored key
     * and id, and its token must match AppContoller.token. Pass null for phone on paths that never
     * store a mobile, such as password login.
     */
    private fun assertSignedIn(phone: String?) {
        val user = SharedController.getUserObject(app)!!
        assertNotNull(user.token)
        assertEquals(user.userKey, SharedController.getUserKey(app))
        assertEquals(user.id!!.toInt(), SharedController.getUserId(app))
        if (phone != null) assertEquals(phone, SharedController.getUserMobile(app))
        assertEquals(user.token, AppContoller.token.value!!.token)
    }

    /**
     * Opens the code screen directly, with the same PhoneNumber extra RegisterActivity passes,
     * skipping the phone step.
     */
    private fun confirmScreen(phone: String): CodeConfirmActivity {
        val intent = Intent(app, CodeConfirmActivity::class.java)
            .putExtra("PhoneNumber", phone).putExtra("Ip", "127.0.0.1").putExtra("SerialNo", "s1")
        return Robolectric.buildActivity(CodeConfirmActivity::class.java, intent).setup().get()
    }

    @Test
    fun newUserGoesFromIntroThroughPhoneAndCodeToHome() {
        val phone = "09121110001"
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // Three Next clicks take the intro to its end, where it starts RegisterActivity; that
        // intent then builds the register screen.
        repeat(3) { intro.findViewById<Button>(R.id.buttonNext).performClick() }
        val register = Robolectric.buildActivity(RegisterActivity::class.java, started(intro)).setup().get()

        register.findViewById<EditText>(R.id.numberText).setText(phone)
        register.findViewById<Button>(R.id.sendButton).performClick()
        // Sending the number starts CodeConfirmActivity with the number as the PhoneNumber extra
        // and finishes the register screen; by then StubServer holds the code it issued.
        val toConfirm = started(register)
        assertEquals(CodeConfirmActivity::class.java.name, toConfirm.component!!.className)
        assertEquals(phone, toConfirm.getStringExtra("PhoneNumber"))
        assertTrue(register.isFinishing)
        val code = StubServer.lastCode(phone)!!

        val confirm = Robolectric.buildActivity(CodeConfirmActivity::class.java, toConfirm).setup().get()
        assertTrue(confirm.findViewById<TextView>(R.id.textView200).text.contains(phone))
        // The resend button stays hidden while the countdown runs.
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.btn_actCodeConfirm_sendAgain).visibility)
        confirm.findViewById<PinView>(R.id.codeConfirm).setText(code)
        confirm.findViewById<Button>(R.id.btn_actCodeConfirm_send).performClick()
        assertEquals(HomeActivity::class.java.name, started(confirm).component!!.className)
        assertTrue(confirm.isFinishing)
        assertSignedIn(phone)
    }

    @Test
    fun smsConsentFillsTheCodeAndSignsIn() {
        val phone = "09121110002"
        val confirm = confirmScreen(phone)
        // Requests a code through the screen's view model and waits until StubServer has issued
        // one for this phone.
        confirm.mViewModel.register()
        AppTestRunner.waitFor { StubServer.lastCode(phone) != null }
        val code = StubServer.lastCode(phone)!!
        // Play services sends the broadcast, with an intent to its consent screen
        val consent = Intent().setClassName("com.google.android.gms", "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity")
        // Registers the consent activity with the package manager so that starting the consent
        // intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(consent.component!!)
        // The app itself sends the broadcast here, so it is granted SmsRetriever.SEND_PERMISSION.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent))
        // Delivers the broadcast; the screen answers by starting the consent intent for result
        // with request code 2.
        idle(0)
        val request = shadowOf(confirm).nextStartedActivityForResult
        assertEquals(2, request.requestCode)
        assertEquals(consent.component, request.intent.component)

        // The result carries the whole SMS text; the screen pulls the code out of it and fills the
        // PinView within 100 ms.
        shadowOf(confirm).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code: $code (media player)"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(code, confirm.findViewById<PinView>(R.id.codeConfirm).text.toString())
        idle(1)
        // The code is confirmed a second later.
        assertEquals(HomeActivity::class.java.name, started(confirm).component!!.className)
        assertSignedIn(phone)
    }

    @Test
    fun demoButtonOpensSplash() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<Button>(R.id.buttonGoDemo).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertTrue(register.isFinishing)
    }

    @Test
    fun loginDialogFromHomeSendsTheNumberThenThePin() {
        val phone = "09121110003"
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.home_profile).performClick()
        idle(0)
        // The dialog holds a register page and a confirm page in one ViewSwitcher; child 1 is the
        // confirm page, shown once the code is sent.
        val dialog = home.supportFragmentManager.findFragmentByTag(LoginParentFragment.TAG) as LoginParentFragment
        val switcher = dialog.requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher)

        dialog.registerPage.findViewById<EditText>(R.id.numberText).setText(phone)
        dialog.registerPage.findViewById<Button>(R.id.sendButton).performClick()
        AppTestRunner.waitFor { switcher.displayedChild == 1 }
        assertTrue(dialog.confirmPage.findViewById<TextView>(R.id.textView200).text.contains(phone))
        val resend = dialog.confirmPage.findViewById<Button>(R.id.btn_actCodeConfirm_sendAgain)
        // The resend button starts disabled; after 121 s on the looper clock the countdown is
        // over, and the button is enabled and visible.
        assertEquals(false, resend.isEnabled)
        idle(121)
        assertTrue(resend.isEnabled && resend.visibility == View.VISIBLE)

        dialog.confirmPage.findViewById<PinView>(R.id.codeConfirm).setText(StubServer.lastCode(phone))
        dialog.confirmPage.findViewById<Button>(R.id.btn_actCodeConfirm_send).performClick()
        // The wait is on the stored user object, since the confirm reply arrives asynchronously;
        // the following idle lets the dialog remove itself.
        AppTestRunner.waitFor { SharedController.getUserObject(app) != null }
        assertSignedIn(phone)
        idle(0)
        assertNull(home.supportFragmentManager.findFragmentByTag(LoginParentFragment.TAG))
    }

    @Test
    fun loginActivitySignsInByPasswordAndOffersRegistration() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("ورود", login.findViewById<CustomToolbar>(R.id.toolbar).toolbar.title.toString())
        // textGoLogin shows PhoneRegisterFragment, whose text_test_title and score_test fields
        // take the phone number and the password.
        login.findViewById<TextView>(R.id.textGoLogin).performClick()
        idle(0)
        val register = login.supportFragmentManager.fragments.filterIsInstance<PhoneRegisterFragment>().single()
        val page = register.requireView()
        val phone = "09121110004"
        page.findViewById<EditText>(R.id.text_test_title).setText(phone)
        page.findViewById<EditText>(R.id.score_test).setText("secret9")
        page.findViewById<Button>(R.id.button_ok).performClick()
        // A number StubServer does not know goes on to code confirmation, and a code has already
        // been issued for it.
        val toConfirm = started(login)
        assertEquals(CodeConfirmActivity::class.java.name, toConfirm.component!!.className)
        assertEquals(phone, toConfirm.getStringExtra("PhoneNumber"))
        assertNotNull(StubServer.lastCode(phone))

        // A known number with the right password goes straight to SplashActivity; this path stores
        // no mobile, hence the null.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.text_test_title).setText("09120000001")
        again.findViewById<EditText>(R.id.score_test).setText("secret1")
        again.findViewById<Button>(R.id.button_ok).performClick()
        assertEquals(SplashActivity::class.java.name, started(again).component!!.className)
        assertSignedIn(null)
        shadowOf(again).clickMenuItem(R.id.homemenu_home)
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun registerRefusesAnEmptyNumberAndPasswordLoginAWrongPassword() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // With the number field empty, the send button only shows a toast and starts nothing.
        register.findViewById<Button>(R.id.sendButton).performClick()
        assertEquals("شماره موبایل را وارد کنید", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(register).nextStartedActivity)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val ok = login.findViewById<Button>(R.id.button_ok)
        // A ten-digit number fails on the field itself and leaves the button visible. With eleven
        // digits the request goes out, and the button is hidden until the reply brings it back.
        login.findViewById<EditText>(R.id.text_test_title).setText("0912000000")
        ok.performClick()
        assertNotNull(login.findViewById<EditText>(R.id.text_test_title).error)
        assertEquals(View.VISIBLE, ok.visibility)
        login.findViewById<EditText>(R.id.text_test_title).setText("09120000002")
        login.findViewById<EditText>(R.id.score_test).setText("wrong")
        ok.performClick()
        AppTestRunner.waitFor { ok.visibility == View.VISIBLE }
        // The wrong-password text comes from the server's reply, shown as a toast, and no user is
        // stored.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password is wrong"))
        assertNull(SharedController.getUserObject(app))
    }

    @Test
    fun countdownEndOffersResendAndAWrongCodeShowsTheServerMessage() {
        val phone = "09121110005"
        val confirm = confirmScreen(phone)
        val resend = confirm.findViewById<View>(R.id.btn_actCodeConfirm_sendAgain)
        val timeLeft = confirm.findViewById<TextView>(R.id.textTimeLeft)
        // After 30 s the timer reads 01:..., so over a minute remains; a further 91 s, 121 in all,
        // hides the timer and shows resend.
        idle(30)
        assertTrue(timeLeft.text.startsWith("01:"))
        assertEquals(View.GONE, resend.visibility)
        idle(91)
        assertEquals(View.VISIBLE, resend.visibility)
        assertEquals(View.GONE, timeLeft.visibility)

        // Toasts are reset before each request, so the wait ends on the reply to that request
        // rather than on an older toast.
        ShadowToast.reset()
        resend.performClick()
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(View.GONE, resend.visibility)
        val code = StubServer.lastCode(phone)!!
        // Changes only the last digit to the next one, wrapping 9 to 0, so "12349" becomes
        // "12340": always wrong but the same length.
        val wrong = code.dropLast(1) + ((code.last() - '0' + 1) % 10)
        ShadowToast.reset()
        confirm.findViewById<PinView>(R.id.codeConfirm).setText(wrong)
        confirm.findViewById<Button>(R.id.btn_actCodeConfirm_send).performClick()
        AppTestRunner.waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The message comes from the server; no screen starts and no user is stored.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("The code is wrong"))
        assertNull(shadowOf(confirm).nextStartedActivity)
        assertNull(SharedController.getUserObject(app))
    }
}
