/*
 * Saves and reads the app's persistent state in several named SharedPreferences files, using
 * static functions in a companion object. A setter opens its file by name, writes one key and
 * calls apply. A getter reads the same key with a fixed default. Some setters also copy the value
 * into an AppContoller field. Several functions named get return nothing and only load the stored
 * value into AppContoller, so they must run before code reads those fields. restoreSetting writes
 * a fixed set of defaults and then reloads the AppContoller fields from them.
 */
package com.example.mediaplayer.dataControllers

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.Toast
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Enums.FontNameController
import com.example.mediaplayer.Enums.FontSizeController
import com.example.mediaplayer.Enums.MediaPositionController
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.Enums.SpanClickController
import com.example.mediaplayer.models.response.InitModel
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.network.API
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import saman.zamani.persiandate.PersianDate

/**
 * Holds no instance state. Every function sits in the companion object and is called as
 * SharedController.name(context, ...), with each call opening its preferences file by name.
 */
class SharedController {
    companion object {
        //init
        fun setInitData(context: Context, data: InitModel) {
            // Saves the whole InitModel as one Gson JSON string under key init, replacing any
            // earlier copy, so only the latest init data is kept.
            val shered = context.getSharedPreferences("store-init", Context.MODE_PRIVATE)
            val json = Gson().toJson(data)
            val editor = shered.edit()
            editor.putString("init", json)
            editor.apply()
        }

        fun getInitData(context: Context): InitModel? {
            val shered = context.getSharedPreferences("store-init", Context.MODE_PRIVATE)
            // Gson returns null for a null input string, so this gives null until setInitData has
            // run. A stored string that is not valid JSON for InitModel makes fromJson throw
            // instead.
            return Gson().fromJson(shered.getString("init", null), InitModel::class.java)
        }

        //get user info
        fun getUserObject(context: Context): LoginUserModel? {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            // Reads the JSON written by setUserObject. The result is null when no user is stored,
            // including after setUserObject was called with null.
            return Gson().fromJson(shered.getString("user", null), LoginUserModel::class.java)
        }

        fun setUserObject(context: Context, loginUserModel: LoginUserModel?) {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            val editor = shered.edit()
            // A null model clears the entry, because putString with a null value works like
            // remove. After that getUserObject returns null.
            if (loginUserModel != null) {
                val json = Gson().toJson(loginUserModel)
                editor.putString("user", json)
            } else {
                editor.putString("user", null)
            }
            // AppContoller.token takes the same argument as the stored JSON, so after a login or
            // logout the in-memory token and the saved user match once this returns.
            AppContoller.token.value = loginUserModel
            editor.apply()
        }


        //Store Data for any Object
        fun setLastData(context: Context, value: String) {
            // Keeps a single string under key list in the request file. Each call overwrites the
            // previous value, and getLastData returns null until the first call.
            val shared = context.getSharedPreferences("request", Context.MODE_PRIVATE)
            val editor = shared.edit()
            editor.putString("list", value)
            editor.apply()
        }

        fun getLastData(context: Context): String? {
            val shared = context.getSharedPreferences("request", Context.MODE_PRIVATE)
            return shared.getString("list", null)
        }

        fun setCrashStringObject(context: Context, value: String) {
            // Only one crash string is kept, so a newer value replaces the older one.
            val shered = context.getSharedPreferences("crash", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putString("crash", value)
            editor.apply()
        }

        fun getCrashStringObject(context: Context): String? {
            val shered = context.getSharedPreferences("crash", Context.MODE_PRIVATE)
            return shered.getString("crash", null)
        }

        fun setOfferStringObject(context: Context, key: String) {
            val shered = context.getSharedPreferences("offer", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putString("offer-object", key)
            editor.apply()
        }

        fun getOfferStringObject(context: Context): String? {
            val shered = context.getSharedPreferences("offer", Context.MODE_PRIVATE)
            // Unlike getLastData and getCrashStringObject, this returns an empty string rather
            // than null when unset. Callers cannot tell never set apart from set to empty.
            return shered.getString("offer-object", "")
        }

        fun setOfferDate(context: Context, value: Long) {
            val shered = context.getSharedPreferences("offer", Context.MODE_PRIVATE)
            val editor = shered.edit()
            // The offer date shares the offer file with the offer string. The caller decides its
            // unit, since this only stores the Long it is given.
            editor.putLong("offer-date", value)
            editor.apply()
        }

        fun getOfferDate(context: Context): Long {
            val shered = context.getSharedPreferences("offer", Context.MODE_PRIVATE)
            // 0 means no offer date has been stored.
            return shered.getLong("offer-date", 0L)
        }


        //User function
        fun getUserKey(context: Context): String? {
            // These user fields share the store-user file with the user JSON, so
            // removeFromPreference can clear user-key, user-id, user-mobile or user by name. This
            // getter returns an empty string when unset.
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            return shered.getString("user-key", "")
        }

        fun setUserKey(context: Context, value: String) {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            val edditor = shered.edit()
            edditor.putString("user-key", value)
            edditor.apply()
        }

        fun getUserId(context: Context): Int {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            // Returns 0 when no id has been stored.
            return shered.getInt("user-id", 0)
        }

        fun setUserId(context: Context, value: Int) {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            val edditor = shered.edit()
            edditor.putInt("user-id", value)
            edditor.apply()
        }


        fun getUserMobile(context: Context): String? {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            // Returns an empty string when no mobile value has been stored.
            return shered.getString("user-mobile", "")
        }

        fun setUserMobile(context: Context, value: String) {
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            val edditor = shered.edit()
            edditor.putString("user-mobile", value)
            edditor.apply()
        }

        //Last read Data
        fun getLastBook(context: Context): Int {
            // last-book and last-chapter both default to 0 and are written by separate setters. A
            // caller that changes both must call setLastBook and setLastChapter.
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getInt("last-book", 0)
        }

        fun getLastChapter(context: Context): Int {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getInt("last-chapter", 0)
        }

        fun setLastBook(context: Context, id: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putInt("last-book", id)
            editor.apply()
        }

        fun setLastChapter(context: Context, id: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putInt("last-chapter", id)
            editor.apply()
        }

        fun getHighlightMargin(context: Context): Float {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // The 0.5f default is the same value restoreSetting writes, so a reset and a fresh
            // install give the same margin.
            return shered.getFloat("highlight-margin", 0.5f)
        }

        fun setHighlightMargin(context: Context, value: Float) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putFloat("highlight-margin", value)
            editor.apply()
        }

        fun getMarginGuideline(context: Context): Float {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // guideline and land-guideline are separate keys, so changing one leaves the other
            // alone. Both default to 0.3f, which restoreSetting also writes.
            return shered.getFloat("guideline", 0.3f)
        }

        fun setMarginGuideline(context: Context, value: Float) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putFloat("guideline", value)
            editor.apply()
        }

        fun getLandMarginGuideline(context: Context): Float {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shered.getFloat("land-guideline", 0.3f)
        }

        fun setLandMarginGuideline(context: Context, value: Float) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putFloat("land-guideline", value)
            editor.apply()
        }

        //Setting
        fun getShowInBackground(context: Context): Boolean {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Defaults to true when showInBack was never written. restoreSetting does not reset
            // this key.
            return shered.getBoolean("showInBack", true)
        }

        /**
         * Returns nothing. It loads the stored position into AppContoller.imagePosition, falling
         * back to MediaPositionController.TOP.value.
         */
        fun getImagePosition(context: Context) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            AppContoller.imagePosition = shared.getInt("image-position", MediaPositionController.TOP.value)
        }

        fun setImagePosition(context: Context, position: Int) {

            // The in-memory field changes first, so it is current even before apply writes the
            // file.
            AppContoller.imagePosition = position
            Log.i("ppoe", "iii" + AppContoller.imagePosition)
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shared.edit()
            editor.putInt("image-position", position)
            editor.apply()
        }

        fun setRecivedSetting(context: Context, value: Boolean) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edditor = shered.edit()
            // Reads and writes only the exact key received-setting.v2. The getter gives false when
            // that key is absent.
            edditor.putBoolean("received-setting.v2", value)
            edditor.apply()
        }

        fun getRecivedSetting(context: Context): Boolean {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shered.getBoolean("received-setting.v2", false)
        }


        fun setShowDateChapter(context: Context, sw: Boolean) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putBoolean("show-date", sw)
            editor.apply()
        }

        fun getShowDateChapter(context: Context): Boolean {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // The show-date and show-number flags both default to true, which matches what
            // restoreSetting writes.
            return shered.getBoolean("show-date", true)
        }

        fun setShowNumberChapter(context: Context, sw: Boolean) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putBoolean("show-number", sw)
            editor.apply()
        }

        fun getShowNumberChapter(context: Context): Boolean {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shered.getBoolean("show-number", true)
        }

        fun setShowInBackground(context: Context, value: Boolean) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putBoolean("showInBack", value)
            edit.apply()
        }

        fun setVideoPosition(context: Context, position: Int) {
            // The log runs before the assignment, so it prints the previous video position, not
            // the new one.
            Log.i("ppoe", "vvv" + AppContoller.videoPosition)
            AppContoller.videoPosition = position
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shared.edit()
            editor.putInt("video-position", position)
            editor.apply()
        }

        fun getVideoPosition(context: Context) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Loads into AppContoller.videoPosition instead of returning, with the same TOP
            // default as the image position.
            AppContoller.videoPosition = shared.getInt("video-position", MediaPositionController.TOP.value)
        }

        fun setDefaultImageForPackage(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-package", value)
            edit.apply()
        }

        fun getDefaultImageForPackage(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // The d-package, d-book, d-text, d-test, d-glossary and d-leitner strings all live in
            // store-setting and default to an empty string. restoreSetting does not touch them.
            return shared.getString("d-package", "")
        }

        fun setDefaultImageForBook(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-book", value)
            edit.apply()
        }

        fun getDefaultImageForBook(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getString("d-book", "")
        }

        fun setDefaultImageForBookText(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-text", value)
            edit.apply()
        }

        fun getDefaultImageForBookText(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getString("d-text", "")
        }

        fun setDefaultImageForBookTest(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-test", value)
            edit.apply()
        }

        fun getDefaultImageForBookTest(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getString("d-test", "")
        }

        fun setDefaultImageForGlossary(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-glossary", value)
            edit.apply()
        }

        fun getDefaultImageForGlossary(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getString("d-glossary", "")
        }

        fun setDefaultImageForLeitner(context: Context, value: String) {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("d-leitner", value)
            edit.apply()
        }

        fun getDefaultImageForLeitner(context: Context): String? {
            val shared = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return shared.getString("d-leitner", "")
        }

        /**
         * The Int colour overloads store the value unchanged and do not update any AppContoller
         * field.
         */
        fun setBorderColor(context: Context, value: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putInt("border", value)
            edit.apply()
        }

        fun setBackgroundColor(context: Context, value: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putInt("background", value)
            edit.apply()
        }

        fun setTextColor(context: Context, value: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putInt("text-color", value)
            edit.apply()
        }

        fun setBackgroundColor(context: Context, value: String) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            // Because this log line parses first, a bad value throws before AppContoller or the
            // file changes. For example, "#FF0000" parses to 0xFFFF0000, stored as -65536.
            Log.i("ppoe", "" + Color.parseColor(value))

            // Unlike the Int overload, this String overload also updates
            // AppContoller.backgroundColor.
            AppContoller.backgroundColor = Color.parseColor(value)
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putInt("background", Color.parseColor(value))
            edit.apply()
        }

        fun setBorderColor(context: Context, value: String) {

            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            // Parses the string into an ARGB Int before storing it, so getBorderColor always reads
            // an Int. No AppContoller field is updated.
            edit.putInt("border", Color.parseColor(value))
            edit.apply()
        }

        fun setTextColor(context: Context, value: String) {

            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putInt("text-color", Color.parseColor(value))
            edit.apply()
        }

        fun getBorderColor(context: Context): Int {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // The fallback applies only while border was never written. restoreSetting writes a
            // different value, so after a reset this returns that value and not the fallback.
            return shered.getInt("border", 0xFFEFFF52.toInt())
        }

        /**
         * Loads into AppContoller.backgroundColor instead of returning. restoreSetting calls it
         * after setBackgroundColor(Int) because that overload leaves the field unchanged.
         */
        fun getBackgroundColor(context: Context) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            AppContoller.backgroundColor = shered.getInt("background", 0xFFF7F7F7.toInt())

        }


        fun getTextColor(context: Context): Int? {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // getInt returns a plain Int, Color.BLACK when unset, so the result is never null
            // despite the Int? return type.
            return shered.getInt("text-color", Color.BLACK)
        }

        fun setTextSize(context: Context, value: Int) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = shered.edit()
            editor.putInt("text-size", value)
            editor.apply()
        }

        fun getTextSize(context: Context) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Loads into AppContoller.textSize with FontSizeController.MEDIUM.value as the
            // fallback. setTextSize does not touch that field, so this must run after it.
            AppContoller.textSize = shered.getInt("text-size", FontSizeController.MEDIUM.value)
        }

        /**
         * Loads into AppContoller.isTranslate. The default is true.
         */
        fun getTranslate(context: Context) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            AppContoller.isTranslate = shered.getBoolean("translate", true)
        }

        fun setTranslate(context: Context, value: Boolean) {
            // The field is set before the write, as in setImagePosition, so it holds the new value
            // even if nothing rereads the file.
            AppContoller.isTranslate = value
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("translate", value)
            edit.apply()
        }

        fun setTextFontName(context: Context, value: String) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edite = shered.edit()
            edite.putString("text-name", value)
            edite.apply()
        }

        fun getTextFontName(context: Context): String? {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // The stored name, or yekan.ttf when unset, is cached in AppContoller.textName and
            // also returned. Calling this is how the field picks up a name saved by
            // setTextFontName.
            AppContoller.textName = shered.getString("text-name", "yekan.ttf").toString()
            return AppContoller.textName
        }

        fun restoreSetting(context: Context) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            // Each setter below opens store-setting and applies its own write.
            // getSharedPreferences returns one shared instance per file name within the process,
            // so the reads at the end already see these values, even though apply writes to disk
            // later.
            setTextSize(context, FontSizeController.MEDIUM.value)
            setTextColor(context, Color.BLACK)
            setTextFontName(context, FontNameController.YEKAN.value)

            // The Int overloads are used, so AppContoller.backgroundColor stays stale until
            // getBackgroundColor runs below.
            setBackgroundColor(context, Color.WHITE)
            setBorderColor(context, 0xFF673AB7.toInt())

            // setTranslate, setImagePosition and setVideoPosition also update AppContoller
            // themselves. Span click mode, home theme, showInBack, default images and the
            // store-reading flags are not reset here.
            setTranslate(context, true)
            setImagePosition(context, MediaPositionController.TOP.value)
            setVideoPosition(context, MediaPositionController.TOP.value)
            setShowDateChapter(context, true)
            setShowNumberChapter(context, true)
            setMarginGuideline(context, 0.3f)
            setLandMarginGuideline(context, 0.3f)
            setHighlightMargin(context, 0.5f)
            // The rotation, theme 1 and timing 3 values match the fallbacks in getScreenRotate,
            // getTheme and getTimingPin, so a reset looks the same as a fresh install.
            setScreenRotate(context, RotationScreenController.AUTORORATE.value)
            setTheme(context, 1)
            setTimingPin(context, 3)
            edit.apply()

            // Reloads the AppContoller fields from the values just written so the running UI picks
            // up the defaults. Text and border colour have no fields and are read from the file
            // whenever their getters run.
            getBackgroundColor(context)
            getTextSize(context)
            getTranslate(context)
            getTextFontName(context)
            getImagePosition(context)
            getVideoPosition(context)
            // Shows a short confirmation toast. Toasts need a thread with a Looper, so call this
            // from the main thread.
            Toast.makeText(context, "به تنظیمات اولیه برگشتید", Toast.LENGTH_SHORT).show()

        }

        fun setTimingPin(context: Context, value: Int) {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt("timing-pin", value)
            editor.apply()
        }

        fun getTimingPin(context: Context): Int {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Returns 3 when unset, the same value restoreSetting writes.
            return sharedPref.getInt("timing-pin", 3)
        }


        fun getLastAudioTimeMilis(context: Context): Int? {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Stored as an Int of milliseconds, so the largest position it can hold is
            // 2,147,483,647 ms, about 596 hours. Returns 0 when unset.
            return sharedPref.getInt("last-milis", 0)
        }

        fun setLastAudioTimeMilis(context: Context, time: Int) {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt("last-milis", time)
            editor.apply()
        }

        fun getLastAudioTime(context: Context): String? {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Kept apart from last-milis and defaults to "00:00". The two setters are independent,
            // so callers must update both to keep them in step.
            return sharedPref.getString("last-time", "00:00")
        }

        fun setLastAudioTime(context: Context, time: String) {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putString("last-time", time)
            editor.apply()
        }

        fun setHomeTheme(context: Context, value: Int) {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt("theme-home", value)
            editor.apply()
        }

        fun getHomeTheme(context: Context): Int {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // theme-home and theme are separate keys that both default to 1. restoreSetting resets
            // only theme.
            return sharedPref.getInt("theme-home", 1)
        }

        fun setTheme(context: Context, value: Int) {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val editor = sharedPref.edit()
            editor.putInt("theme", value)
            editor.apply()
        }

        fun getTheme(context: Context): Int {
            val sharedPref = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            return sharedPref.getInt("theme", 1)
        }


        fun setSpanClickMode(context: Context, value: Int) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putInt("span-click", value)
            edit.apply()
            // The field is set after apply here, the reverse of setImagePosition. Either way it
            // holds the new value when the function returns.
            AppContoller.spanClickMode = value
        }

        fun getSpanClickMode(context: Context) {
            val shered = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Loads into AppContoller.spanClickMode with SpanClickController.CLICK.value as the
            // fallback. Nothing else in this class reloads that field.
            AppContoller.spanClickMode = shered.getInt("span-click", SpanClickController.CLICK.value)
        }

        fun setScreenRotate(context: Context, value: Int) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putInt("screen-rotate", value)
            edit.apply()
        }

        fun getScreenRotate(context: Context): Int {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Falls back to RotationScreenController.AUTORORATE.value, the same value
            // restoreSetting writes.
            return sherad.getInt("screen-rotate", RotationScreenController.AUTORORATE.value)

        }

        fun getLastReadingExtra(context: Context): String {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // getString is given an empty fallback, and toString makes the return type a non-null
            // String, so callers get "" when nothing is stored.
            return sherad.getString("last-extra", "").toString()

        }

        fun setLastReadingExtra(context: Context, extra: String) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putString("last-extra", extra)
            edit.apply()
        }

        fun setAllDefaultSettingModel(context: Context, value: String) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putString("d-setting", value)
            edit.apply()
        }

        fun getAllDefaultSettingModel(context: Context): String? {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Returns the raw string stored under d-setting, or null when it was never written.
            // Any parsing is left to the caller.
            return sherad.getString("d-setting", null)

        }

        fun setAudioStartToEnd(context: Context, state: Boolean) {
            // These flags live in their own store-reading file, so restoreSetting does not reset
            // them. Each direction flag defaults to true.
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("audio-ste", state)
            edit.apply()
        }

        fun getAudioStartToEnd(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("audio-ste", true)

        }

        fun setAudioEndToStart(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("audio-ets", state)
            edit.apply()
        }

        fun getAudioEndToStart(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("audio-ets", true)

        }

        fun setEngStartToEnd(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("eng-ste", state)
            edit.apply()
        }

        fun getEngStartToEnd(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("eng-ste", true)

        }

        fun setEngEndToStart(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("eng-ets", state)
            edit.apply()
        }

        fun getEngEndToStart(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("eng-ets", true)

        }

        fun setPerStartToEnd(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("per-ste", state)
            edit.apply()
        }

        fun getPerStartToEnd(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("per-ste", true)

        }

        fun setPerEndToStart(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("per-ets", state)
            edit.apply()
        }

        fun getPerEndToStart(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            return sherad.getBoolean("per-ets", true)

        }

        fun setAutomaticSend(context: Context, state: Boolean) {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("automatic-send", state)
            edit.apply()
        }

        fun getAutomaticSend(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-reading", Context.MODE_PRIVATE)
            // Unlike the direction flags, automatic-send defaults to false.
            return sherad.getBoolean("automatic-send", false)

        }

        fun rateLastShowDate(context: Context) {
            val sherad = context.getSharedPreferences("store-rate-show", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            // Stores the current time as milliseconds since the epoch, which rateIsShow later
            // compares with today.
            edit.putLong("rate-date", Date().time)
            edit.apply()
        }

        fun rateIsShow(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-rate-show", Context.MODE_PRIVATE)
            // With no stored date the fallback is the current time, so before rateLastShowDate has
            // ever run the day count is 0 and this returns false.
            val lastDate = PersianDate(sherad.getLong("rate-date", Date().time).toLong())
            val diff = PersianDate().getDayUntilToday(lastDate)
            // True only when the day count from getDayUntilToday is above 6. A count of 7 shows
            // the prompt, and 6 does not.
            return diff > 6
        }

        fun getManagePlayType(context: Context): Boolean {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // Written by setManagerPlayType. The function names differ but both use the key
            // play-type, which defaults to true.
            return sherad.getBoolean("play-type", true)
        }

        fun setManagerPlayType(context: Context, value: Boolean) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("play-type", value)
            edit.apply()

        }

        fun setisAllBookDownload(context: Context, value: Boolean) {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            val edit = sherad.edit()
            edit.putBoolean("dw-allbook", value)
            edit.apply()
        }

        fun getisAllBookDownload(context: Context): Boolean? {
            val sherad = context.getSharedPreferences("store-setting", Context.MODE_PRIVATE)
            // getBoolean returns a plain Boolean, false when unset, so the nullable return type
            // never actually carries null.
            return sherad.getBoolean("dw-allbook", false)

        }

        fun putNotificationStatus(context: Context, list: ArrayList<String>) {
            // The whole list is stored as one JSON array string under notif-action.
            // getNotificationStatus decodes it with the same API.gson, so the two formats match.
            val s = API.gson.toJson(list)
            val shared = context.getSharedPreferences("store-notif", Context.MODE_PRIVATE)
            val edit = shared.edit()
            edit.putString("notif-action", s)
            edit.apply()
        }

        fun getNotificationStatus(context: Context): ArrayList<String> {
            val shared = context.getSharedPreferences("store-notif", Context.MODE_PRIVATE)
            val string = shared.getString("notif-action", null)
            return if (string != null) {
                // The TypeToken keeps the ArrayList<String> element type at runtime, which a plain
                // class literal would lose to type erasure.
                val typeToken = object : TypeToken<ArrayList<String>>() {}.type
                // Returns a new list on each call. Changes to it are not saved until the caller
                // passes it back to putNotificationStatus.
                API.gson.fromJson<ArrayList<String>>(string, typeToken)
            } else ArrayList<String>()
        }

        fun putString(context: Context, key: String, value: String) {
            // Uses any key the caller chooses in the store-chapter file, so callers must keep
            // their keys distinct. getString returns null for a key that was never written.
            val shered = context.getSharedPreferences("store-chapter", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.putString(key, value)
            edit.apply()
        }

        fun getString(context: Context, key: String): String? {
            val shered = context.getSharedPreferences("store-chapter", Context.MODE_PRIVATE)
            return shered.getString(key, null)
        }

        fun setLastNotificationRequestTime(context: Context, time: Long) {
            val shered = context.getSharedPreferences("store-notif", Context.MODE_PRIVATE)
            val edit = shered.edit()
            // Stores the Long unchanged. getLastNotificationRequestTime returns 0 until this has
            // been called.
            edit.putLong("notif-time", time)
            edit.apply()
        }

        fun getLastNotificationRequestTime(context: Context): Long {
            val shered = context.getSharedPreferences("store-notif", Context.MODE_PRIVATE)
            return shered.getLong("notif-time", 0L)
        }

        fun removeFromPreference(context: Context, key: String) {
            // Removes only from store-user, so keys in other files such as store-setting are
            // untouched. Removing a key that is not present has no effect.
            val shered = context.getSharedPreferences("store-user", Context.MODE_PRIVATE)
            val edit = shered.edit()
            edit.remove(key)
            edit.apply()
        }

    }
}
