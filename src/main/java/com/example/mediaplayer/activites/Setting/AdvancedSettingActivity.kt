/*
 * Lets the user change display preferences and open a screen for clearing or restoring data.
 * onCreate sets up the toolbar, then setUpData loads stored values from SharedController into two
 * switches and three spinners, and Click then attaches listeners that write each change straight
 * back through SharedController. Each spinner maps positions to fixed fractions in both
 * directions, so its item order, its if-chain and its when-branches must stay aligned. When the
 * data screen returns result 100 for request 200, AppContoller.resultActivity becomes 101 and the
 * activity recreates itself. onBackPressed then hands that shared value back to the screen that
 * launched this one.
 */
package com.example.mediaplayer.activites.Setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.CustomViews.MyTextView
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.dataControllers.SharedController

class AdvancedSettingActivity : AppCompatActivity() {
    /**
     * Runs after setUpData, so the switches already show their stored state before these listeners
     * exist, and that first setChecked call saves nothing.
     */
    private fun Click() {
        val dClear = findViewById<MyTextView>(R.id.setting_all_downloaddata)
        dClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoDataClear(true)
            }
        })
        val dRestor = findViewById<MyTextView>(R.id.setting_all_restore)
        dRestor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gotoDataClear(false)
            }
        })
        val dSwitch = findViewById<Switch>(R.id.adsetting_dateshow_switch)
        dSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                saveDateShow(isChecked)
            }
        })
        val nSwitch = findViewById<Switch>(R.id.adsetting_numbershow_switch)
        nSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                saveNuberShow(isChecked)
            }
        })
    }

    /**
     * The clear item passes true and the restore item passes false under the "sw" extra. Request
     * code 200 is the value onActivityResult checks for.
     */
    private fun gotoDataClear(sw: Boolean) {
        val intent = Intent(this, DataClearActivity::class.java)
        intent.putExtra("sw", sw)
        startActivityForResult(intent, 200)
    }

    /**
     * Writes the date switch state straight through to SharedController with no local copy.
     */
    private fun saveDateShow(on: Boolean) {
        SharedController.setShowDateChapter(this, on)
    }

    /**
     * Same as saveDateShow, for the number switch.
     */
    private fun saveNuberShow(on: Boolean) {
        SharedController.setShowNumberChapter(this, on)
    }

    /**
     * Reads every stored preference into its widget. It must run before Click, so that loading
     * values here does not trigger the save listeners.
     */
    private fun setUpData() {
        val dswitch1 = findViewById<Switch>(R.id.adsetting_dateshow_switch)
        dswitch1.setChecked(SharedController.getShowDateChapter(this))
        val dswitch2 = findViewById<Switch>(R.id.adsetting_numbershow_switch)
        dswitch2.setChecked(SharedController.getShowNumberChapter(this))
        setUpMarginSpinner()
        setUpLandMarginSpinner()
        setUpHighlightMarginSpinner()
    }

    /**
     * Matching uses exact float equality, so only the five values these listeners write select
     * their own item. Any other stored value leaves selectedSpin at 0 and shows the first item.
     */
    private fun setUpHighlightMarginSpinner() {
        // Item order must match the when-branches below: position 2 stores 0.5f and position 4
        // stores 0.7f.
        val items = arrayOf("30 درصد", "40 درصد", "50 درصد", "60 درصد", "70 درصد")
        var selectedSpin = 0
        val margin = SharedController.getHighlightMargin(applicationContext)
        if (margin == 0.3f) {
            selectedSpin = 0
        } else if (margin == 0.4f) {
            selectedSpin = 1
        } else if (margin == 0.5f) {
            selectedSpin = 2
        } else if (margin == 0.6f) {
            selectedSpin = 3
        } else if (margin == 0.7f) {
            selectedSpin = 4
        }
        val spinner5 = findViewById<Spinner>(R.id.adsetting_highlightMargin)
        spinner5.setAdapter(
            ArrayAdapter(
                applicationContext,
                R.layout.spinner_text,
                R.id.spinner_txt,
                items
            )
        )
        spinner5.setSelection(selectedSpin)
        spinner5?.onItemSelectedListener = object : OnItemSelectedListener {
            // Each position maps to one fraction, for example position 1 stores 0.4f. Positions
            // outside 0 to 4 store nothing.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> SharedController.setHighlightMargin(applicationContext, 0.3f)
                    1 -> SharedController.setHighlightMargin(applicationContext, 0.4f)
                    2 -> SharedController.setHighlightMargin(applicationContext, 0.5f)
                    3 -> SharedController.setHighlightMargin(applicationContext, 0.6f)
                    4 -> SharedController.setHighlightMargin(applicationContext, 0.7f)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
    }

    /**
     * Follows the same pattern as setUpHighlightMarginSpinner for the LandMarginGuideline
     * preference, with three positions mapped to 0.2f, 0.3f and 0.4f.
     */
    private fun setUpLandMarginSpinner() {
        val items = arrayOf("20 درصد", "30 درصد", "40 درصد")
        var selectedSpin = 0
        val marginGuideline = SharedController.getLandMarginGuideline(applicationContext)
        // A stored value other than these three falls back to index 0.
        if (marginGuideline == 0.2f) {
            selectedSpin = 0
        } else if (marginGuideline == 0.3f) {
            selectedSpin = 1
        } else if (marginGuideline == 0.4f) {
            selectedSpin = 2
        }
        val spinner4 = findViewById<Spinner>(R.id.adsetting_landMargin)
        spinner4.setAdapter(
            ArrayAdapter(
                applicationContext,
                R.layout.spinner_text,
                R.id.spinner_txt,
                items
            )
        )
        spinner4.setSelection(selectedSpin)
        spinner4?.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> SharedController.setLandMarginGuideline(applicationContext, 0.2f)
                    1 -> SharedController.setLandMarginGuideline(applicationContext, 0.3f)
                    2 -> SharedController.setLandMarginGuideline(applicationContext, 0.4f)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
    }

    /**
     * Follows the same mapping as setUpLandMarginSpinner but for MarginGuideline. It also sets
     * black text on a drop-down view built for the current selection.
     */
    private fun setUpMarginSpinner() {
        val items = arrayOf("20 درصد", "30 درصد", "40 درصد")
        var selectedSpin = 0
        val marginGuideline = SharedController.getMarginGuideline(applicationContext)
        if (marginGuideline == 0.2f) {
            selectedSpin = 0
        } else if (marginGuideline == 0.3f) {
            selectedSpin = 1
        } else if (marginGuideline == 0.4f) {
            selectedSpin = 2
        }
        val spinner3 = findViewById<Spinner>(R.id.adsetting_Margin)
        spinner3.setAdapter(
            ArrayAdapter(
                applicationContext,
                R.layout.spinner_text,
                R.id.spinner_txt,
                items
            )
        )
        spinner3.setSelection(selectedSpin)
        var TV: TextView =
            spinner3.getAdapter().getDropDownView(spinner3.getSelectedItemPosition(), null, null)
                .findViewById<View>(R.id.spinner_txt) as TextView
        TV.setTextColor(Color.BLACK)
        if (spinner3 != null) {
            spinner3.onItemSelectedListener = object : OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 stores 0.2f, 1 stores 0.3f and 2 stores 0.4f, so the if-chain
                    // above must list the same values in the same order.
                    when (position) {
                        0 -> SharedController.setMarginGuideline(applicationContext, 0.2f)
                        1 -> SharedController.setMarginGuideline(applicationContext, 0.3f)
                        2 -> SharedController.setMarginGuideline(applicationContext, 0.4f)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.setTitle("تنظیمات پیشرفته")
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Only result 100 for request 200 acts here. Recreating reruns onCreate, so the switches and
     * spinners reload the preferences as the data screen left them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, inte: Intent?) {
        if (requestCode == 200 && resultCode == 100) {
            AppContoller.resultActivity = 101
            recreate()
        }
        super.onActivityResult(requestCode, resultCode, inte)
    }

    /**
     * The result code is whatever AppContoller.resultActivity holds at that moment, for example
     * 101 after the data screen returned 100. It does not come from this activity's own state.
     */
    override fun onBackPressed() {
        setResult(AppContoller.resultActivity)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_setting)
        setUpToolbar()
        setUpData()
        Click()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    /**
     * The home item opens HomeActivity without finishing this activity. Every other item,
     * including the up arrow, goes through onBackPressed, so a result is still set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.homemenu_home) {
            val inte = Intent(this@AdvancedSettingActivity, HomeActivity::class.java)
            startActivity(inte)
        } else {
            onBackPressed()
        }
        return true
    }
}
