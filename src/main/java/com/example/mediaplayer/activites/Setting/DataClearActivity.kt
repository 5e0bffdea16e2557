/*
 * Shows one confirmation screen that either deletes all downloaded data or restores default
 * settings, chosen by the boolean "sw" extra of the launching intent. onCreate applies the stored
 * orientation, inflates the layout and reads the extra. The toolbar title, the label and the
 * button all follow that mode, and the button opens the matching dialog. Confirming either dialog
 * does its work through DataBaseController or SharedController, sets result code 100 and finishes.
 * Cancelling only dismisses the dialog, and the activity stays open.
 */
package com.example.mediaplayer.activites.Setting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.OrientationListener

class DataClearActivity : AppCompatActivity(), OrientationListener {
    /**
     * The initial true is replaced in onCreate before any read, so setUpToolbar and the click
     * listener depend on the extra having been read first.
     */
    private var sw: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the stored orientation is requested before the layout is
        // inflated.
        setOrienatation()
        setContentView(R.layout.activity_data_clear)
        // A missing extra gives false, which selects restore-settings mode.
        sw = intent.getBooleanExtra("sw",false)
        setUpToolbar()
        if (sw)
            findViewById<TextView>(R.id.textView3).text = resources.getString(R.string.txt_del_all)
        else {
            findViewById<TextView>(R.id.textView3).text = resources.getString(R.string.txt_del_set)
            findViewById<Button>(R.id.cleardata_btn).text = "بازگردانی تنظیمات اولیه"
        }
        findViewById<Button>(R.id.cleardata_btn).setOnClickListener {
            if (sw)
                showDeleteDataDialog()
            else
                showRestoreSettingDialog()
        }
    }

    private fun setUpToolbar() {
        val toolbar: CustomToolbar = findViewById(R.id.toolbar);
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        if (sw)
            toolbar.toolbar.title = "حذف داده ها"
        else
            toolbar.toolbar.title = "بازگردانی تنظیمات"
        setSupportActionBar(toolbar.toolbar)
        // The non-null assertion depends on setSupportActionBar having just been given the custom
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
    }

    private fun showDeleteDataDialog() {
        AlertDialog.Builder(this).setMessage("آیا مایلید همه داده های دانلود شده حذف گردد؟")
                .setNegativeButton("نه، مایل نیستم"){di,_->
                    di.dismiss()
                }.setPositiveButton("بله، حذف گردد"){_,_->
                    DataBaseController.deleteAllData(this)
                    // Clears the all-books-downloaded flag so that it matches the data deleted on
                    // the line above.
                    SharedController.setisAllBookDownload(this,false)
                    // Result code 100 tells the caller that data changed; leaving through back or
                    // the menu keeps the default result.
                    setResult(100)
                    finish()
                }.show()
    }

    private fun showRestoreSettingDialog(){
        AlertDialog.Builder(this).setMessage("آیا مایلید به تنظیمات اولیه برگردید؟")
                .setNegativeButton("نه، مایل نیستم"){di,_->
                    di.dismiss()
                }.setPositiveButton("بله، مایلم"){dialogInterface,_->
                    SharedController.restoreSetting(this)
                    dialogInterface.dismiss()
                    setResult(100)
                    finish()
                }.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item starts HomeActivity without finishing this screen. Every other item, the
        // up arrow included, acts as back.
        if (item.itemId == R.id.homemenu_home)
            startActivity(Intent(this, HomeActivity::class.java))
        else
            onBackPressed()
        return true
    }

    override fun setOrienatation() {
        val screenRotate = SharedController.getScreenRotate(this)
        // A stored value that matches neither constant leaves requestedOrientation unchanged.
        if (screenRotate == RotationScreenController.PORTRATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (screenRotate == RotationScreenController.LANSCAPE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    }
}
