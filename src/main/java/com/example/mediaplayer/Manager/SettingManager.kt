/*
 * Shows a settings screen of switches, each mirroring one boolean preference read and written
 * through SharedController. onCreate builds the toolbar, copies every stored value into its
 * switch, and only then attaches the change listeners that write each toggle back. Because the
 * listeners are added after the initial values are set, loading the screen writes nothing. Any
 * menu item, including the toolbar's up arrow, just goes back, and the activity's context is
 * wrapped by ViewPump before anything is inflated.
 */
package com.example.mediaplayer.Manager

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R
import com.example.mediaplayer.dataControllers.SharedController

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.android.synthetic.main.activity_setting_manager.*

class SettingManager : AppCompatActivity() {

    // The order matters: setSwitchBtn must run before setUpClick, so that setting isChecked from
    // storage happens while no listener is attached and cannot echo the same values back into
    // SharedController.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_manager)
        setUpToolbar()
        setSwitchBtn()
        setUpClick()
    }

    private fun setSwitchBtn() {
        // Each switch takes its current stored value. The audio, English and Persian options each
        // come as an end-to-start and a start-to-end pair, and every switch is read on its own.
        manager_setting_autosend.isChecked = SharedController.getAutomaticSend(this)
        manager_setting_audio_endtostart.isChecked = SharedController.getAudioEndToStart(this)
        manager_setting_audio_starttoend.isChecked = SharedController.getAudioStartToEnd(this)
        manager_setting_eng_endtostart.isChecked = SharedController.getEngEndToStart(this)
        manager_setting_eng_starttoend.isChecked = SharedController.getEngStartToEnd(this)
        manager_setting_per_endtostart.isChecked = SharedController.getPerEndToStart(this)
        manager_setting_per_starttoend.isChecked = SharedController.getPerStartToEnd(this)
        manager_playtype.isChecked = SharedController.getManagePlayType(this)
    }

    private fun setUpClick() {
        // Each listener passes isChecked straight through. The if/else hands the setter the same
        // boolean it received, so a toggle is saved as soon as it happens, with no separate save
        // step.
        manager_playtype.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                SharedController.setManagerPlayType(this,true)
            }else{
                SharedController.setManagerPlayType(this,false)
            }

        }

        manager_setting_audio_endtostart.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setAudioEndToStart(this, true)
            } else {
                SharedController.setAudioEndToStart(this, false)
            }
        }
        manager_setting_audio_starttoend.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setAudioStartToEnd(this, true)
            } else {
                SharedController.setAudioStartToEnd(this, false)
            }
        }
        manager_setting_autosend.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setAutomaticSend(this, true)
            } else {
                SharedController.setAutomaticSend(this, false)
            }
        }
        manager_setting_eng_endtostart.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setEngEndToStart(this, true)
            } else {
                SharedController.setEngEndToStart(this, false)
            }
        }
        manager_setting_eng_starttoend.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setEngStartToEnd(this, true)
            } else {
                SharedController.setEngStartToEnd(this, false)
            }
        }
        manager_setting_per_endtostart.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setPerEndToStart(this, true)
            } else {
                SharedController.setPerEndToStart(this, false)
            }
        }
        manager_setting_per_starttoend.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedController.setPerStartToEnd(this, true)
            } else {
                SharedController.setPerStartToEnd(this, false)
            }
        }
    }

    // CustomToolbar wraps an inner toolbar view, and that inner view is the one styled and
    // installed as the support action bar. The supportActionBar!! calls rely on
    // setSupportActionBar having run just before them.
    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = "تنظیمات مدیر"
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    // Every selected item is treated as back navigation, and returning true marks it as handled.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    // The base context is wrapped here, before onCreate inflates the layout, so that ViewPump's
    // interceptors apply to every view in this screen.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

}
