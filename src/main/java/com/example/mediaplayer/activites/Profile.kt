/*
 * Shows the stored user key and mobile number, lets the user copy the key or open a web page built
 * from it, and signs the user out. Sign-out runs through resetProfileData: it shows a progress
 * dialog, clears stored data at once with deleteProfileData, then after one second closes the
 * dialog and starts IntroActivity in a fresh task. In the options menu, the home item returns to
 * HomeActivity and every other item acts as back.
 */
package com.example.mediaplayer.activites

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.CustomViews.MyTextView
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Enabler
import com.example.mediaplayer.Tools.copy
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController

class Profile : AppCompatActivity() {

    /**
     * The toolbar is looked up by id, so this must run after setContentView.
     */
    private fun setUpToolbar() {
        var toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.setTitle("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644")
        setSupportActionBar(toolbar.toolbar)

        // The `!!` relies on setSupportActionBar just above having installed this toolbar as the
        // action bar.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    private fun resetProfileData() {
        var pDialog = ProgressDialog(this)
        pDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062d\u0630\u0641 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0627\u0631\u0628\u0631...")
        pDialog.show()

        // Deletion runs on the main thread before the delay, so the dialog stays up for a fixed
        // 1000 ms rather than for the time deletion takes.
        deleteProfileData()

        Handler(Looper.getMainLooper()).postDelayed({
            pDialog.dismiss()

            val i = Intent(this, IntroActivity::class.java)
            // Clearing the task removes this screen and the rest of the back stack, so pressing
            // back from IntroActivity cannot return to a profile whose data is gone.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(i)
        }, 1000)
    }

    /**
     * Clears the stored user (and AppContoller.token), the user id and key, and every database row,
     * leaving no signed-in state.
     */
    private fun deleteProfileData() {
        SharedController.setUserObject(applicationContext, null)
        SharedController.removeFromPreference(applicationContext, "user-id")
        SharedController.removeFromPreference(applicationContext, "user-key")

        DataBaseController.deleteAllData(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        setUpToolbar()

        // The key is read once here; the click handler below reads it again when clicked.
        var tvkey = findViewById<MyTextView>(R.id.profileUserKey)
        var key = SharedController.getUserKey(this)
        tvkey.text = key

        var tvmobile = findViewById<MyTextView>(R.id.profileUserMobile)
        tvmobile.text = SharedController.getUserMobile(this)

        var tvInviter = findViewById<MyTextView>(R.id.profileInviter)
        tvInviter.setOnClickListener {
            // The key is appended to the query as it is, without URL encoding.
            var url = "https://learning.example/activate/user?key="+SharedController.getUserKey(this)
            Enabler(this).openWebSite(url)
        }

        var btnReset = findViewById<Button>(R.id.profileExitUser)
        btnReset.setOnClickListener {
            resetProfileData()
        }

        // The same view is found again by id, and its text is copied through the copy extension.
        tvkey.setOnClickListener { findViewById<MyTextView>(R.id.profileUserKey).copy() }
    }

    /**
     * No menu is inflated here, so the up arrow arrives as android.R.id.home and falls to the else
     * branch below.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.homemenu_home -> {
                var intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP brings an existing HomeActivity forward and finishes the activities
                // above it, including this one.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            else -> onBackPressed()
        }
        // True is returned for every item, so each selection counts as handled.
        return true
    }
}
