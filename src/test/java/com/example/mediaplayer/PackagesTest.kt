/*
 * Checks the package screen against the stub server: the status label on each package row, the
 * package dialog, the licence server's refusal after a confirmed purchase, registration for
 * guests, and the cases with no key or an expired token. open() builds PackageActivity, waits
 * until the global AppContoller.packageList is filled and idles the main looper, so adapter work
 * posted there has run. labels() and openDialogOf() then read that screen's rows. unpaid() resets
 * the stub's paid flag for pk3, the global defaultPackage and the manager flag before and after
 * each test, because the stub and AppContoller both keep state across tests. signIn() does the
 * two-step phone login directly over HTTP and stores the result as the app does.
 */
package com.example.mediaplayer

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.AppTestRunner.waitFor
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.Fragments.PackageDialogFragmnet
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.models.response.LoginUserModel
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** The package list, its state labels, the package dialog and the refused activation. */
@RunWith(AppTestRunner::class)
class PackagesTest {

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun unpaid() {
        StubServer.setPackagePaid("pk3", false)
        AppContoller.defaultPackage = null
        AppContoller.userManageType = false
    }

    /**
     * Kept so that a test can recreate the same screen, as a configuration change would.
     */
    private lateinit var controller: ActivityController<PackageActivity>

    private fun open(): PackageActivity {
        controller = Robolectric.buildActivity(PackageActivity::class.java).setup()
        val a = controller.get()
        waitFor { AppContoller.packageList.isNotEmpty() }
        // The list may be bound in a task posted to the main thread, so the looper is idled before
        // any row is read.
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    /** Title → status label of every row of the list, as the adapter binds it. */
    private fun labels(a: PackageActivity): Map<String, String> {
        // Binds a fresh view holder for every adapter position instead of reading the
        // RecyclerView's children, so rows that are not laid out on screen are counted too. Titles
        // must be unique, because associate keeps only the last row for each title.
        val r = a.findViewById<RecyclerView>(R.id.packageRecycler)
        @Suppress("UNCHECKED_CAST")
        val adapter = r.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(r, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }.associate {
            it.findViewById<TextView>(R.id.item_package_title).text.toString() to
                it.findViewById<TextView>(R.id.item_package_status).text.toString()
        }
    }

    /**
     * Unlike labels(), this searches the laid-out children, because the detail button has to be
     * the real row's; first() throws if no visible row has the title.
     */
    private fun openDialogOf(a: PackageActivity, title: String): PackageDialogFragmnet {
        val r = a.findViewById<RecyclerView>(R.id.packageRecycler)
        (0 until r.childCount).map { r.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_package_title).text == title }
            .findViewById<Button>(R.id.item_package_detail).performClick()
        // The dialog fragment is committed on the main looper, so it can be found under
        // FullScreenDialogFragmnet.TAG only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentByTag(FullScreenDialogFragmnet.TAG) as PackageDialogFragmnet
    }

    private fun post(url: String): JSONObject {
        // Sends a POST with an empty body, with every parameter in the query string, and parses
        // the reply as JSON.
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.close()
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Signs a phone in at the stand-in server and stores the user as the app's sign-in does. */
    private fun signIn(phone: String) {
        // The first request makes the stub issue a code, which StubServer.lastCode reads back so
        // that the confirmation below matches it.
        post("https://api-server.example/AccountApi/RequestLoginCode?PhoneNumber=$phone")
        val r = post("https://api-server.example/AccountApi/ConfirmLoginCode?flag=false&PhoneNumber=$phone&Code=" +
            StubServer.lastCode(phone)).getJSONObject("Result")
        SharedController.setUserObject(app, LoginUserModel(r.getLong("Id"), r.getString("UKey"), r.getString("Token"), ""))
        SharedController.setUserKey(app, r.getString("UKey"))
    }

    @Test
    fun theListShowsEachPackagesStateAndAPaidPackageBecomesActive() {
        // A guest key, with no stored user object, is enough for the list to load.
        SharedController.setUserKey(app, "guest-1")
        assertEquals(mapOf("بسته‌ی شروع" to "فعال", "بسته‌ی دوستان" to "فعالسازی نیاز به معرف دارد",
            "بسته‌ی کامل" to "250000 تومان", "بسته‌ی هدیه" to "رایگان"), labels(open()))

        // Once pk3 is marked paid at the stub, a freshly opened screen shows the complete package
        // with the same label as the active starter package.
        StubServer.setPackagePaid("pk3", true)
        assertEquals("فعال", labels(open())["بسته‌ی کامل"])
    }

    @Test
    fun activationAsksTheLicenceServerAndShowsItsRefusal() {
        // With a signed-in user, the dialog's main button leads to purchase instead of
        // registration.
        signIn("09121112233")
        val a = open()
        val dialog = openDialogOf(a, "بسته‌ی کامل")
        assertTrue(dialog.descriptionTv.text.contains("- "))
        dialog.btn.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("آیا مایلید اشتراک را خریداری نمایید؟", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming sends the activation; the refusal comes back as a toast from another thread,
        // hence the wait.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("فعالسازی و پرداخت روی این سرور ممکن نیست"))
        assertFalse(a.isFinishing)
        // A screen opened again still shows the price, so the refusal did not activate the
        // package.
        assertEquals("250000 تومان", labels(open())["بسته‌ی کامل"])
    }

    @Test
    fun withoutASignedInUserThePackageDialogOpensRegistration() {
        SharedController.setUserKey(app, "guest-2")
        val a = open()
        openDialogOf(a, "بسته‌ی دوستان").btn2.performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // after a rotation the dialog comes back and still opens registration
        val b = controller.recreate().get()
        // recreate() destroys and rebuilds the activity; once the looper runs, the fragment
        // manager restores the dialog under the same tag, and its button must act on the new
        // activity.
        shadowOf(Looper.getMainLooper()).idle()
        (b.supportFragmentManager.findFragmentByTag(FullScreenDialogFragmnet.TAG) as PackageDialogFragmnet).btn2.performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
    }

    @Test
    fun noKeySendsNothingAndAnExpiredTokenClosesTheProgressWithoutAFallbackPackage() {
        // No user key is stored in this test, so no request goes out and no progress dialog is
        // expected.
        val guest = Robolectric.buildActivity(PackageActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        // When nothing loaded, the adapter may not be set at all, which counts as zero rows.
        assertEquals(0, guest.findViewById<RecyclerView>(R.id.packageRecycler).adapter?.itemCount ?: 0)

        // A stored user whose token the stub server refuses, as the checks below show.
        SharedController.setUserObject(app, LoginUserModel(9, "u9", "expired-token", ""))
        SharedController.setUserKey(app, "u9")
        val a = Robolectric.buildActivity(PackageActivity::class.java).setup().get()
        // When the progress dialog closes, the stored user has been removed and the token-expired
        // message is shown. defaultPackage, cleared in unpaid(), gives no fallback row, so the
        // list stays empty.
        waitFor { !a.dialog.isShowing }
        assertNull(SharedController.getUserObject(app))
        assertEquals(app.getString(R.string.str_token_expire),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, a.findViewById<RecyclerView>(R.id.packageRecycler).adapter!!.itemCount)
    }
}
