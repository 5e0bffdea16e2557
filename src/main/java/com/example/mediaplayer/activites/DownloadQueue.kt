/*
 * Shows the downloaded and downloading lists in two containers under a custom toolbar. onCreate
 * sets up the toolbar and loads the two fragments 200 ms later on the main looper. Between onStart
 * and onStop the activity is registered on the default EventBus. Each download event whose
 * progress reaches 100 reloads both lists; while stopped, it receives no events.
 */
package com.example.mediaplayer.activites

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Fragments.DownloadedFragment
import com.example.mediaplayer.Fragments.DownloadingFragment
import com.example.mediaplayer.R
import com.example.mediaplayer.models.OnReceiveEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DownloadQueue : AppCompatActivity() {
    lateinit var fragmentManager: FragmentManager
    lateinit var transAction : FragmentTransaction
    lateinit var Lin : LinearLayout

    /**
     * Puts a new fragment instance in each container within one transaction, so every reload
     * discards the previous fragments and their state.
     */
    private fun loadPage()
    {
        fragmentManager =  supportFragmentManager
        transAction = supportFragmentManager.beginTransaction()
        transAction.replace(R.id.queue_downloaded_container,DownloadedFragment())
        transAction.replace(R.id.queue_downloading_container,DownloadingFragment())
        // The delayed first load may come after the state is saved or the screen is gone.
        transAction.commitAllowingStateLoss()
    }
    private fun setUpToolbar() {
        val mToolbarA = findViewById<View>(R.id.toolbar) as CustomToolbar
        mToolbarA.toolbar.title = "دانلود صداها"
        mToolbarA.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(mToolbarA.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue_download)
        setUpToolbar()
        Handler(Looper.getMainLooper()).postDelayed({

            loadPage()

        }, 200)


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.homemenu_home)
        {
            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TOP brings an existing HomeActivity to the front and removes the activities
            // above it, this one included.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)

        }
        else
        {

            // Any other item, the home-as-up arrow included, goes back.
            onBackPressed()
        }

        return true
    }

    /**
     * Only an event with hprogress equal to 100 triggers a reload. Any exception, including one
     * from committing the transaction, is logged instead of thrown.
     */
    @Subscribe
    fun onDownloadProgress(event: OnReceiveEvent) {
        try {

            if (event.hprogress == 100) {
                 loadPage()
            }

        } catch (ex: Exception) {
            Log.i("ppoe", ex.toString())
        }

    }

    override fun onStart() {
        super.onStart()
        // EventBus needs at least one @Subscribe method on the registered object; here that is
        // onDownloadProgress.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
