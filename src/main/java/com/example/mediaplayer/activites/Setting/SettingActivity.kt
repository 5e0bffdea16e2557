/*
 * Shows the settings screen and writes each choice through SharedController as soon as the user
 * makes it. onCreate first applies the saved orientation. It then builds the toolbar, registers
 * every listener in click(), and only after that restores the stored values into the switch,
 * rotation icons, radio groups, spinner and span choice. Font size, font name, background colour
 * and border colour take effect by calling recreate(), which builds a fresh instance whose
 * onCreate runs the whole setup again. The span click mode is compared with lastMode, so a sticky
 * EventBus event is posted only when the mode differs from the one captured for this instance.
 */
package com.example.mediaplayer.activites.Setting

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.CustomViews.MyTextView
import com.example.mediaplayer.Enums.FontNameController
import com.example.mediaplayer.Enums.FontSizeController
import com.example.mediaplayer.Enums.MediaPositionController
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.Enums.SpanClickController
import com.example.mediaplayer.Manager.ManagerLoginActivity
import com.example.mediaplayer.Manager.SettingManager
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.OrientationListener
import com.example.mediaplayer.models.OnReceiveSpanModeEvent
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the click listener for the seven text rows wired in click(). It fulfils
 * OrientationListener through setOrienatation().
 */
class SettingActivity : AppCompatActivity() , View.OnClickListener, OrientationListener {


    /**
     * Read once, when the field initializer runs. recreate() makes a new instance, so after any
     * recreate this holds the mode current at that moment, not the mode from when settings first
     * opened.
     */
    val lastMode : Int = AppContoller.spanClickMode
    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and setContentView, so the orientation taken from the stored
        // rotation is requested before the layout is built.
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setUpToolbar()
        // click() registers the listeners before the setUp calls run. As a result, checking a
        // radio button that was not already checked fires its group listener, which writes the
        // same stored value back. For example, setUpThemeRadio checking theme1 leads to saveTheme
        // and then setTheme(..., 1).
        click()
        setUpSwitchTranslate()
        setUpRotation()
        setUpThemeRadio()
        setUpSpinner()
        setUpSpanClick()
        setupImagePosition()

        // Sized from AppContoller.textSize, so after setFontSize recreates the activity the switch
        // label follows the new size.
        val s: Switch = findViewById<Switch>(R.id.setting_translate_switch)
        s.setTextSize(AppContoller.textSize.toFloat())



    }

    /**
     * Points the seven MyTextView rows at this activity's onClick. The three rotation icons and
     * the four radio groups get their own listeners, each of which saves a change the moment it
     * happens.
     */
    private fun click() {

        findViewById<MyTextView>(R.id.setting_font).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_fontcolor).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_fontname).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_background_color).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_manager).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_bordercolor).setOnClickListener(this)
        findViewById<MyTextView>(R.id.setting_advancedـsettings).setOnClickListener(this)



        // Passing true saves the value first, so setOrienatation reads the new one.
        findViewById<AppCompatImageView>(R.id.setting_rotate_autorotate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                screenRotation(RotationScreenController.AUTORORATE.value,true)
            }
        })
        findViewById<AppCompatImageView>(R.id.setting_rotate_portrait).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                screenRotation(RotationScreenController.PORTRATE.value,true)
            }
        })
        findViewById<AppCompatImageView>(R.id.setting_rotate_landscape).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                screenRotation(RotationScreenController.LANSCAPE.value,true)
            }
        })
        findViewById<RadioGroup>(R.id.setting_theme_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                saveTheme(checkedId)
            }
        })

        findViewById<RadioGroup>(R.id.setting_home_theme_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                saveHomeTheme(checkedId)
            }
        })

        findViewById<RadioGroup>(R.id.setting_imgposition_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                saveImagePosition(checkedId)
            }
        })

        findViewById<RadioGroup>(R.id.setting_span_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                saveSpanMode(checkedId)
            }
        })
    }

    /**
     * Ids other than the three span buttons save nothing. The check afterwards compares
     * AppContoller.spanClickMode, not the radio id, with lastMode. postSticky keeps the latest
     * event, so subscribers that register later still receive it.
     */
    private fun saveSpanMode(checkedId: Int) {
        when (checkedId) {
            R.id.setting_span_click -> SharedController.setSpanClickMode(
                this,
                SpanClickController.CLICK.value
            )
            R.id.setting_span_long -> SharedController.setSpanClickMode(
                this,
                SpanClickController.LONGCLICK.value
            )
            R.id.setting_span_notclickable -> SharedController.setSpanClickMode(
                this,
                SpanClickController.NOTSHOW.value
            )
        }
        if (lastMode != AppContoller.spanClickMode) {
            EventBus.getDefault().postSticky(OnReceiveSpanModeEvent(true))
        }
    }

    /**
     * Maps each position radio id to a MediaPositionController value, and other ids write nothing.
     * Unlike saveSpanMode, no event is posted and the activity is not recreated.
     */
    private fun saveImagePosition(checkedId: Int) {
        when(checkedId){
            R.id.setting_imgposition_top -> SharedController.setImagePosition(this,MediaPositionController.TOP.value)
            R.id.setting_imgposition_bottom -> SharedController.setImagePosition(this,MediaPositionController.BOTTOM.value)
            R.id.setting_imgposition_notshow -> SharedController.setImagePosition(this,MediaPositionController.NOTSHOW.value)
        }
    }

    /**
     * Request code 201 is the one matched in onActivityResult.
     */
    private fun gotoAdvancedSetting() {
        var intent = Intent(this@SettingActivity,AdvancedSettingActivity::class.java)
        startActivityForResult(intent,201)
    }

    /**
     * The switch starts from AppContoller.isTranslate. A click listener is used instead of a
     * checked-change listener, so setting isChecked here writes nothing, and each tap saves the
     * state the switch has just toggled to.
     */
    private fun setUpSwitchTranslate() {
        val s: Switch = findViewById<Switch>(R.id.setting_translate_switch)
        s.isChecked = AppContoller.isTranslate
        findViewById<Switch>(R.id.setting_translate_switch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val s: Switch = findViewById<Switch>(R.id.setting_translate_switch)
                if(s.isChecked){
                    SharedController.setTranslate(this@SettingActivity.applicationContext,true)
                }else{
                    SharedController.setTranslate(this@SettingActivity.applicationContext,false)
                }
            }
        })
    }

    /**
     * Only the two theme radio ids save a value, 1 or 2, and no recreate follows here.
     */
    private fun saveTheme(checkedId: Int) {
        when(checkedId){
            R.id.setting_theme1 ->  SharedController.setTheme(applicationContext,1)
            R.id.setting_theme2 -> SharedController.setTheme(applicationContext,2)
        }
    }

    /**
     * Same mapping as saveTheme, but stored through setHomeTheme.
     */
    private fun saveHomeTheme(checkedId: Int) {
        when(checkedId){
            R.id.setting_home_theme1 ->   SharedController.setHomeTheme(applicationContext,1)
            R.id.setting_home_theme2 -> SharedController.setHomeTheme(applicationContext,2)
        }
    }
    /**
     * Without manager access the manager row opens the manager login first.
     */
    private fun gotoManagerSetting() {
        // userManageType is read on every tap, so the target screen follows the current value
        // without reopening settings.
        val intent = Intent(this@SettingActivity,if (AppContoller.userManageType) SettingManager::class.java else ManagerLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * isSave is false only when setUpRotation restores the icons from the stored value. The
     * selected mode's icon gets the primary drawable and the other two get black ones; for
     * example, PORTRATE highlights only the portrait icon. A value matching none of the three
     * changes no icon and skips setOrienatation.
     */
    private fun screenRotation(i: Int, isSave:Boolean) {
        if(isSave){
            setRotationScreenApp(i)
        }
        if (i == RotationScreenController.AUTORORATE.value) {
            findViewById<AppCompatImageView>(R.id.setting_rotate_autorotate).setImageResource(R.drawable.ic_screen_rotation_primary_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_landscape).setImageResource(R.drawable.ic_screen_lock_landscape_black_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_portrait).setImageResource(R.drawable.ic_screen_lock_portrait_black_24dp)
            setOrienatation()

        } else if (i == RotationScreenController.PORTRATE.value) {
            findViewById<AppCompatImageView>(R.id.setting_rotate_autorotate).setImageResource(R.drawable.ic_screen_rotation_black_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_landscape).setImageResource(R.drawable.ic_screen_lock_landscape_black_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_portrait).setImageResource(R.drawable.ic_screen_lock_portrait_primary_24dp)
            setOrienatation()
        }else if (i == RotationScreenController.LANSCAPE.value) {
            findViewById<AppCompatImageView>(R.id.setting_rotate_autorotate).setImageResource(R.drawable.ic_screen_rotation_black_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_landscape).setImageResource(R.drawable.ic_screen_lock_landscape_primary_24dp)
            findViewById<AppCompatImageView>(R.id.setting_rotate_portrait).setImageResource(R.drawable.ic_screen_lock_portrait_black_24dp)
            setOrienatation()
        }
    }

    /**
     * Any stored value other than portrait or landscape, AUTORORATE included, gives
     * SCREEN_ORIENTATION_BEHIND, which follows the orientation of the activity beneath this one in
     * the stack.
     */
    override fun setOrienatation() {
        val orientation= SharedController.getScreenRotate(this)
        if(orientation==RotationScreenController.PORTRATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else if(orientation==RotationScreenController.LANSCAPE.value)
            requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else
            requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_BEHIND
    }

    private fun setUpToolbar() {
        var toolbar: CustomToolbar = findViewById(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = "تنظیمات"
        setSupportActionBar(toolbar.toolbar)
        // The !! holds because setSupportActionBar has just installed the toolbar as the action
        // bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    private fun setUpRotation() {
        screenRotation(SharedController.getScreenRotate(this@SettingActivity),false)
    }

    private fun setRotationScreenApp(i: Int) {
        SharedController.setScreenRotate(this@SettingActivity,i)
    }

    /**
     * Any stored value other than 1 checks the second button in both groups, so an unknown theme
     * number shows as theme 2.
     */
    private fun setUpThemeRadio() {
        if(SharedController.getTheme(this@SettingActivity) == 1){
            findViewById<RadioButton>(R.id.setting_theme1).isChecked = true
        }else{
            findViewById<RadioButton>(R.id.setting_theme2).isChecked = true
        }

        if(SharedController.getHomeTheme(this@SettingActivity) ==1){
            findViewById<RadioButton>(R.id.setting_home_theme1).isChecked = true
        }else{
            findViewById<androidx.appcompat.widget.AppCompatRadioButton>(R.id.setting_home_theme2).isChecked = true
        }
    }

    /**
     * Index i of listData shows the label for 3*(i+1), and selecting it saves that number. A
     * stored timing maps back to its index; for example, 12 selects index 3. A stored value not
     * among 3, 6, 9, 12 and 15 keeps selection 0.
     */
    private fun setUpSpinner() {
        val listData = arrayOf("3 ثانیه", "6 ثانیه", "9 ثانیه", "12 ثانیه", "15 ثانیه")
        val timing=SharedController.getTimingPin(applicationContext)
        var selection=0
        when(timing){
            3->selection=0
            6->selection=1
            9->selection=2
            12->selection=3
            15->selection=4
        }

        val spinner= findViewById<Spinner>(R.id.setting_player_spinner)
        val arrayAdapter = ArrayAdapter<String>(this@SettingActivity.applicationContext, R.layout.spinner_text, R.id.spinner_txt, listData)
        spinner.adapter = arrayAdapter
        spinner.setSelection(selection)
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when(position){
                    0->{
                        SharedController.setTimingPin(this@SettingActivity.applicationContext, 3 )
                    }
                    1->{
                        SharedController.setTimingPin(this@SettingActivity.applicationContext, 6 )
                    }
                    2->{
                        SharedController.setTimingPin(this@SettingActivity.applicationContext, 9 )
                    }
                    3->{
                        SharedController.setTimingPin(this@SettingActivity.applicationContext, 12)
                    }
                    4->{
                        SharedController.setTimingPin(this@SettingActivity.applicationContext, 15)
                    }

                }
            }

        }
    }

    /**
     * If the mode matches none of the three values, no span button is checked and the restore
     * triggers no save.
     */
    private fun setUpSpanClick() {
        val spanMode = AppContoller.spanClickMode
        if (spanMode == SpanClickController.CLICK.value) {
            findViewById<RadioButton>(R.id.setting_span_click).isChecked = true
        } else if (spanMode == SpanClickController.LONGCLICK.value) {
            findViewById<RadioButton>(R.id.setting_span_long).isChecked = true
        } else if (spanMode == SpanClickController.NOTSHOW.value) {
            findViewById<RadioButton>(R.id.setting_span_notclickable).isChecked = true
        }
    }

    /**
     * If the stored position matches none of the three values, no button is checked and
     * saveImagePosition is not triggered.
     */
    private fun setupImagePosition() {
        val pos = AppContoller.imagePosition
        if(pos == MediaPositionController.TOP.value){
            findViewById<RadioButton>(R.id.setting_imgposition_top).isChecked = true
        }else if(pos == MediaPositionController.BOTTOM.value){
            findViewById<RadioButton>(R.id.setting_imgposition_bottom).isChecked = true
        }else if(pos == MediaPositionController.NOTSHOW.value){
            findViewById<RadioButton>(R.id.setting_imgposition_notshow).isChecked = true
        }
    }



    override fun onClick(v: View?) {

        // v is always a view this listener was attached to, so it is non-null here. The rotation
        // icons, radio groups and switch have their own listeners and never reach this when.
        when (v!!.getId()) {
            R.id.setting_advancedـsettings -> gotoAdvancedSetting()
            R.id.setting_background_color -> showBackgroundColorDialog()
            R.id.setting_bordercolor -> showBoderColorDialog()
            R.id.setting_font -> showFontSizeDialog()
            R.id.setting_fontcolor -> showFontColorDialog()
            R.id.setting_fontname -> showFontNameDialog()
            R.id.setting_manager -> gotoManagerSetting()
        }
    }

    /**
     * Opens a title-less dialog with a transparent window background. Each option is drawn in its
     * own asset font, so the user sees a preview. AppContoller.textName preselects a button.
     * Pressing register with nothing checked gives id -1, matches no branch, and only closes the
     * dialog.
     */
    private fun showFontNameDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_fontname)
        val radioGroup: RadioGroup = dialog.findViewById(R.id.fontname_radiogroup)
        val rYekan: RadioButton = dialog.findViewById(R.id.fontname_yekan)
        val rSans: RadioButton = dialog.findViewById(R.id.fontname_sans)
        rYekan.setTypeface(Typeface.createFromAsset(assets, "yekan.ttf"))
        rSans.setTypeface(Typeface.createFromAsset(assets, "sans.ttf"))
        val fontName = AppContoller.textName
        if (fontName == FontNameController.YEKAN.value) {
            radioGroup.check(R.id.fontname_yekan)
        } else if (fontName == FontNameController.SANS.value) {
            radioGroup.check(R.id.fontname_sans)
        }
        val registerBtn: Button = dialog.findViewById(R.id.font_register_btn)
        registerBtn.setOnClickListener {
            when (radioGroup.checkedRadioButtonId) {
                R.id.fontname_sans -> setFontName(FontNameController.SANS)
                R.id.fontname_yekan -> setFontName(FontNameController.YEKAN)
            }
            dialog.dismiss()
        }
        dialog.show()
    }


    /**
     * Opens only when a stored text colour exists. Confirming saves the colour as a hex string
     * and, unlike the background and border dialogs, does not recreate the activity.
     */
    private fun showFontColorDialog() {
        val colorN=SharedController.getTextColor(this)
        if(colorN!=null) {
            val colorNumber=colorN.toInt()
            ColorPickerDialogBuilder
                .with(this)
                .setTitle("رنگ مورد نظر را انتخاب کنید")
                .initialColor(colorNumber)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(object : OnColorSelectedListener {
                    override fun onColorSelected(selectedColor: Int) {
                    }
                })
                .setPositiveButton("انتخاب", object : ColorPickerClickListener {
                    override fun onClick(di: DialogInterface, selectedColor: Int, allColors: Array<Int>?) {
                        Log.i("ppoe",getHexColor(selectedColor))
                        SharedController.setTextColor(this@SettingActivity,getHexColor(selectedColor))

                    }
                })
                .setNegativeButton("بیخیال", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {

                    }
                })
                .build()
                .show()
        }
    }
    /**
     * Masks off the alpha byte and formats the low 24 bits as six uppercase hex digits. For
     * example, 0xFF336699 gives "#336699". The mask also turns a negative colour int into a
     * positive value, so no sign is printed.
     */
    private fun getHexColor(selectedColor: Int): String {
        return String.format("#%06X", 0xFFFFFF and selectedColor)
    }

    /**
     * Preselects the radio button matching AppContoller.textSize. Confirming calls setFontSize,
     * which saves the size and recreates the activity; with no button checked, the dialog just
     * closes.
     */
    private fun showFontSizeDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_font)
        val radioGroup: RadioGroup = dialog.findViewById(R.id.font_radiogroup)
        val size = AppContoller.textSize
        when (size) {
            FontSizeController.SMALLEST.value -> radioGroup.check(R.id.font_radio_smallest)
            FontSizeController.SMALL.value -> radioGroup.check(R.id.font_radio_small)
            FontSizeController.MEDIUM.value -> radioGroup.check(R.id.font_radio_medium)
            FontSizeController.LARGE.value -> radioGroup.check(R.id.font_radio_large)
            FontSizeController.LARGEST.value -> radioGroup.check(R.id.font_radio_largest)
        }
        val registerBtn: Button = dialog.findViewById(R.id.font_register_btn)
        registerBtn.setOnClickListener {
            when (radioGroup.checkedRadioButtonId) {
                R.id.font_radio_smallest -> setFontSize(FontSizeController.SMALLEST)
                R.id.font_radio_small -> setFontSize(FontSizeController.SMALL)
                R.id.font_radio_medium -> setFontSize(FontSizeController.MEDIUM)
                R.id.font_radio_large -> setFontSize(FontSizeController.LARGE)
                R.id.font_radio_largest -> setFontSize(FontSizeController.LARGEST)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Starts from AppContoller.backgroundColor and recreates the activity after saving. Cancel and
     * the live-selection listener do nothing.
     */
    private fun showBackgroundColorDialog() {
        ColorPickerDialogBuilder
            .with(this)
            .setTitle("رنگ مورد نظر را انتخاب کنید")
            .initialColor(AppContoller.backgroundColor)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener(object : OnColorSelectedListener {
                override fun onColorSelected(selectedColor: Int) {
                }
            })
            .setPositiveButton("انتخاب", object : ColorPickerClickListener {
                override fun onClick(di: DialogInterface, selectedColor: Int, allColors: Array<Int>?) {
                    SharedController.setBackgroundColor(this@SettingActivity,getHexColor(selectedColor))
                    this@SettingActivity.recreate()
                }
            })
            .setNegativeButton("بیخیال", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                }
            })
            .build()
            .show()
    }

    /**
     * Same flow as the background dialog, but the starting colour comes from
     * SharedController.getBorderColor rather than AppContoller.
     */
    private fun showBoderColorDialog() {
        ColorPickerDialogBuilder
            .with(this)
            .setTitle("رنگ مورد نظر را انتخاب کنید")
            .initialColor(SharedController.getBorderColor(this))
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setOnColorSelectedListener(object : OnColorSelectedListener {
                override fun onColorSelected(selectedColor: Int) {
                }
            })
            .setPositiveButton("انتخاب", object : ColorPickerClickListener {
                override fun onClick(di: DialogInterface, selectedColor: Int, allColors: Array<Int>?) {
                    SharedController.setBorderColor(this@SettingActivity,getHexColor(selectedColor))
                    this@SettingActivity.recreate()
                }
            })
            .setNegativeButton("بیخیال", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                }
            })
            .build()
            .show()
    }




    /**
     * Updates both the stored value and the in-memory AppContoller.textSize before recreate. The
     * rebuilt onCreate and showFontSizeDialog then see the new size from AppContoller.
     */
    private fun setFontSize(fontSizeController: FontSizeController){
        SharedController.setTextSize(this,fontSizeController.value)
        AppContoller.textSize = fontSizeController.value
        this@SettingActivity.recreate()
    }
    /**
     * ViewPump.init runs again with a Calligraphy default font path read back from storage, so the
     * interceptor gets the name just saved. recreate then inflates the layout anew.
     */
    private fun setFontName(fontNameController: FontNameController){
        SharedController.setTextFontName(this,fontNameController.value)
        ViewPump.init(ViewPump.builder()
            .addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath(SharedController.getTextFontName(applicationContext))
                        .build()))
            .build())
        this@SettingActivity.recreate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 201 from gotoAdvancedSetting returning result code 101 resets
        // AppContoller.resultActivity to 0 and rebuilds the screen. Any other result goes straight
        // to super.
        if (requestCode == 201 && resultCode == 101) {
            AppContoller.resultActivity = 0
            this@SettingActivity.recreate()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Reuses home_menu, and returning true makes the menu show.
        menuInflater.inflate(R.menu.home_menu,menu)
        return true
    }

    /**
     * Only homemenu_home opens HomeActivity. Any other item, including the toolbar's up arrow,
     * acts as back. Both paths return true, so every item counts as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.homemenu_home){
            var intent= Intent(this@SettingActivity, HomeActivity::class.java)
            startActivity(intent)
        }else{
            onBackPressed()
        }
        return true
    }

}
