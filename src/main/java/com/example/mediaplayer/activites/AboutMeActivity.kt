/*
 * Shows a static layout under a custom toolbar whose arrow returns to the previous screen.
 * setContentView has to run before setUpToolbar, because the toolbar is looked up in that layout.
 */
package com.example.mediaplayer.activites

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R

class AboutMeActivity : AppCompatActivity() {
    private fun setUpToolbar() {
        val mToolbarA = findViewById<View>(R.id.toolbar) as CustomToolbar
        mToolbarA.toolbar.title = "درباره ما"
        mToolbarA.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(mToolbarA.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Every menu item, the home-as-up arrow included, is treated as back navigation and reported
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_me)
        setUpToolbar()
    }
}
