/*
 * Drives the app's home screen. It picks one of two home layouts from a stored theme number and
 * wires each home button to open another screen or dialog. It also raises a non-cancelable dialog
 * whenever AppContoller reports a forced update with a URL. onCreate does one-time setup
 * (analytics, the notification service, click wiring, offer button state) and starts a
 * seven-minute timer. onResume repeats the theme and VPN check, the update check and the possible
 * rate dialog each time the screen returns, and dismisses any progress dialog left by an offer
 * link opened through OfferClickedListener.
 */
package com.example.mediaplayer.activites

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomHomeCircular
import com.example.mediaplayer.Fragments.LoginParentFragment
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.Fragments.RateDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Enabler
import com.example.mediaplayer.Tools.OfferInitialize
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.activites.Lightner.LightnerActivity
import com.example.mediaplayer.activites.Lightner.WordBankActivity
import com.example.mediaplayer.activites.Setting.SettingActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.OfferClickedListener
import com.example.mediaplayer.models.OfferModel
import com.example.mediaplayer.notification.NotifService
import com.example.pushnotification.Notification
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_home.*

import java.net.NetworkInterface
import java.util.Collections
import java.util.Date

import saman.zamani.persiandate.PersianDate

class HomeActivity : AppCompatActivity(), OfferClickedListener {

    /**
     * The theme-2 button currently drawn highlighted; setHighlightView clears it before
     * highlighting the next one, so at most one theme-2 button stays highlighted.
     */
    var selectedViewTheme2: CustomHomeCircular? = null
    /**
     * Set by openOfferLink and dismissed in onResume when the user comes back from the opened
     * link.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Stays false until the timer posted in onCreate fires, which keeps the rate dialog from
     * appearing during the first minutes of this activity.
     */
    var timeIsPermission = false

//----------------------------------------------------------------------------- lifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        //init functions
        setUpHomeTheme()
        initFireBase()
        initService()
        setUpClicks()
        showOfferDialog(clicked = false)
        // 1000 * 60 * 7 = 420000 ms, so the rate dialog can only appear on a resume at least seven
        // minutes after onCreate.
        Handler(Looper.getMainLooper()).postDelayed({
            timeIsPermission = true
        }, (1000 * 60 * 7).toLong())
        setUpHomeOffer()
    }

    override fun onResume() {
        // Runs on every resume, so a VPN switched on or a theme changed in settings shows up as
        // soon as the user returns here.
        setUpHomeTheme()
        checkUpdate() //check update
        super.onResume()
        // Both the stored rate rule and the seven-minute flag must hold; a resume before the timer
        // fires shows nothing.
        if (SharedController.rateIsShow(applicationContext)) {
            if (timeIsPermission)
                showRateDialog()
        }
        progressDialog?.dismiss()
    }
    //------------------------------------------------------------------------- lifeCycle(end)


//-------------------------------------------------------------------------- initFirst


    private fun initService() {
        // Passes NotifService's class to Notification.runService from the push library, once per
        // onCreate.
        Notification.runService(this, NotifService::class.java)
    }

    private fun initFireBase() {
        // Kept in AppContoller so other screens can log through the same analytics instance; the
        // event below records an opening of the home screen.
        AppContoller.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "home")
        AppContoller.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
//-------------------------------------------------------------------------- initFirst(end)


    //---------------------------------------------------------------------------------init

    private fun setUpHomeOffer() {
        // Without a priority offer, the theme-1 offer button is hidden. The theme-2 one stays
        // visible but is dimmed to 40% opacity and disabled, so its click listener cannot fire.
        if (AppContoller.priorityOfferModel != null) {
            home_offer.visibility = View.VISIBLE
        } else {
            home_offer.visibility = View.GONE
            home_offer2.isEnabled = false
            home_offer2.alpha = .4f
        }
    }

    private fun setUpHomeTheme() {
        if (detectProxy()) {
            txt_home_vpnAttention.visibility = View.VISIBLE
        } else {
            txt_home_vpnAttention.visibility = View.GONE
        }
        // Any stored value other than 1 or 2 leaves both layouts with the visibility they already
        // have from the layout file or an earlier call.
        when (SharedController.getHomeTheme(this)) {
            1 -> {
                home_theme1.visibility = View.VISIBLE
                home_theme2.visibility = View.GONE
            }
            2 -> {

                home_theme2.visibility = View.VISIBLE
                home_theme1.visibility = View.GONE
            }
            else -> {
            }

        }
    }

    // A VPN connection shows up as an active "tun0" interface
    private fun detectProxy(): Boolean {
        val interfaces = ArrayList<String>()
        // Any exception while listing interfaces is swallowed and the names gathered up to that
        // point are kept, so a failure before any name is added reads as no VPN.
        try {
            for (netInterface in Collections.list(
                    NetworkInterface
                            .getNetworkInterfaces()
            )
            ) {
                // Only interfaces that are up count, so a tun0 interface that exists but is down
                // does not raise the warning.
                if (netInterface.isUp) {
                    interfaces.add(netInterface.name)
                }
            }
        } catch (e: Exception) {
        }

        return interfaces.contains("tun0")

    }


    //-----------------------------------------------------------------------initMain
    private fun setUpClicks() {
        // Each feature has a button in both themes; the theme-2 buttons also move the highlight to
        // themselves before navigating.
        home_about.setOnClickListener { aboutUsClicked() }
        home_about2.setOnClickListener {
            setHighlightView(home_about2)
            aboutUsClicked()
        }
        home_profile.setOnClickListener { profileClicked() }
        home_profile2.setOnClickListener { profileClicked() }
        home_offer.setOnClickListener { offerClicked() }
        home_offer2.setOnClickListener {
            setHighlightView(home_offer2)
            offerClicked()
        }
        home_book.setOnClickListener { bookListClicked() }
        home_book2.setOnClickListener {
            setHighlightView(home_book2)
            bookListClicked()
        }
        home_book.setOnClickListener { bookListClicked() }
        home_book2.setOnClickListener {
            setHighlightView(home_book2)
            bookListClicked()
        }
        home_video.setOnClickListener {
            // The theme-1 video and music buttons start their activities inline and, unlike their
            // theme-2 twins, change no highlight.
            val intent = Intent(this, VideoActivity::class.java)
            startActivity(intent)
        }
        home_music.setOnClickListener {
            val intent = Intent(this, MusicActivity::class.java)
            startActivity(intent)
        }
        home_wordBank.setOnClickListener { wordBankClicked() }
        home_setting.setOnClickListener { settingClicked() }
        home_setting2.setOnClickListener {
            setHighlightView(home_setting2)
            settingClicked()
        }
        home_litner.setOnClickListener { lightnerClicked() }
        home_litner2.setOnClickListener {
            setHighlightView(home_litner2)
            lightnerClicked()
        }
        home_package.setOnClickListener { packagesClicked() }
        home_package2.setOnClickListener {
            setHighlightView(home_package2)
            packagesClicked()
        }
        home_grammer.setOnClickListener { grammarClicked() }
        home_grammer2.setOnClickListener {
            setHighlightView(home_grammer2)
            grammarClicked()
        }
        home_music2.setOnClickListener {
            setHighlightView(home_music2)
            musicClicked()
        }
        home_video2.setOnClickListener {
            setHighlightView(home_video2)
            videoClicked()
        }
    }


    private fun setHighlightView(view: CustomHomeCircular) {
        // Clicks already arrive on the UI thread, so this block runs straight away; it
        // un-highlights the previous button and records the new one.
        runOnUiThread {
            selectedViewTheme2?.removeHilight(null)
            view.setHilight()
            selectedViewTheme2 = view
        }
    }


    private fun checkUpdate() {
        // Checked on each resume. With a forced update and a non-empty URL the dialog cannot be
        // cancelled, so the user must either open the update link or leave through finish.
        if (AppContoller.update_force && AppContoller.update_url.isNotEmpty()) {
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setCancelable(false)
            alertDialogBuilder.setMessage("برای ادامه کار حتما باید بروزرسانی نمایید")
            alertDialogBuilder.setPositiveButton("بروزرسانی") { dialog, which ->
                downloadUpdate()
            }
            alertDialogBuilder.setNegativeButton("خروج از برنامه") { dialog, which ->
                finish()
            }
            alertDialogBuilder.show()
        }
    }

    private fun downloadUpdate() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(AppContoller.update_url)
        // NEW_TASK lets the app that handles the URL open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun showOfferDialog(clicked: Boolean) {
        // Only a click shows the offer; any call with false, including the one in onCreate,
        // returns here without effect.
        if (!clicked)
            return

        if (AppContoller.priorityOfferModel != null) {
            val newFragment = FullScreenDialogFragmnet()
            val transaction = supportFragmentManager.beginTransaction()
            newFragment.show(transaction, FullScreenDialogFragmnet.TAG)

            // The moment the offer dialog is shown is saved through SharedController as
            // PersianDate's time in milliseconds.
            val date = PersianDate()
            val dateMili = date.time
            SharedController.setOfferDate(this, dateMili)
        } else {
            // If the priority offer is gone by the time of the click, the theme-1 offer button is
            // hidden.
            home_offer.visibility = View.GONE

        }
    }

    private fun showRateDialog() {
        val newFragment = RateDialogFragmnet()
        val transaction = supportFragmentManager.beginTransaction()
        newFragment.show(transaction, FullScreenDialogFragmnet.TAG)
        // Records this showing through SharedController right after the dialog is queued.
        SharedController.rateLastShowDate(applicationContext)
    }


    //---------------------------------------------------------usecases
    private fun offerClicked() {
        showOfferDialog(true)
    }

    //-----------------------------------------------------------click
    private fun grammarClicked() {
        val intent = Intent(this, GrammerActivity::class.java)
        startActivity(intent)
    }

    private fun packagesClicked() {
        val intent = Intent(this, PackageActivity::class.java)
        startActivity(intent)
    }

    private fun musicClicked() {
        val intent = Intent(this, MusicActivity::class.java)
        startActivity(intent)
    }

    private fun lightnerClicked() {
        val intent = Intent(this, LightnerActivity::class.java)
        startActivity(intent)
    }

    private fun settingClicked() {
        val intent = Intent(this, SettingActivity::class.java)
        startActivity(intent)
    }

    private fun videoClicked() {
        val intent = Intent(this, VideoActivity::class.java)
        startActivity(intent)
    }

    private fun wordBankClicked() {
        val intent = Intent(this, WordBankActivity::class.java)
        startActivity(intent)
    }

    private fun bookListClicked() {
        val intent = Intent(this, BookActivity::class.java)
        startActivity(intent)
    }

    private fun profileClicked() {
        // A stored user with a non-null token opens Profile. A missing user or a null token falls
        // to the run block, which shows a toast and opens the login dialog instead.
        SharedController.getUserObject(this)?.token?.let {
            val intent = Intent(this, Profile::class.java)
            startActivity(intent)
        } ?: run {
            applicationContext.shortToast("ابتدا باید وارد شوید")
            val newFragment = LoginParentFragment()
            val transaction = supportFragmentManager.beginTransaction()
            newFragment.show(transaction, LoginParentFragment.TAG)
        }

    }

    private fun aboutUsClicked() {
        val intent = Intent(this, AboutMeActivity::class.java)
        startActivity(intent)
    }
    //----------------------------------------------------------core

    private fun getOfferInitialized() {
        val offerData: MutableList<OfferModel> = OfferInitialize.list
        if (offerData.isNullOrEmpty()) {
            home_offer.visibility = View.GONE
        } else {
            // Sorts by start time, oldest first, then shows the dialog for the first offer that
            // has already started and for which PersianDate's getDayUntilToday returns 7 or less.
            // The break means at most one dialog is shown. For example, with offers that started
            // 10 and 3 days ago and one starting tomorrow: if getDayUntilToday returns 10 for the
            // first, it fails, the 3-day one shows, and tomorrow's is never reached.
            offerData.sortBy { it.startTime }
            for (i in 0 until offerData.size) {
                if (offerData[i].startTime < Date().time
                        && PersianDate().getDayUntilToday(
                                PersianDate(
                                        offerData[i].startTime
                                )
                        ) <= 7
                ) {
                    Gson().toJson(offerData[i])
                    val newFragment = FullScreenDialogFragmnet()
                    val transaction = supportFragmentManager.beginTransaction()
                    newFragment.show(transaction, FullScreenDialogFragmnet.TAG)
                    break
                }
            }
        }
    }


    //------------------------------------------------------------handler

    override fun openOfferLink(link: String) {  //show dialog
        // The progress dialog covers the 2000 ms wait before Enabler opens the link. It stays up
        // until onResume dismisses it when the user returns.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("لطفا منتظر بمانید...")
        progressDialog!!.show()
        Handler().postDelayed({
            Enabler(this).openWebSite(link)
        }, 2000L)
    }
}
