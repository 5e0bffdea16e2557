/*
 * Runs the startup screen. It restores cached init data, starts the crash report service, and
 * sends several API requests whose callbacks all arrive through onSuccess and onError with a
 * string tag. A LiveData counter tracks how many of those requests are still pending. Each request
 * helper adds one before calling the API, and every callback subtracts one after handling its
 * result. When the counter is back at zero and a user key is stored, gotoNextActivity opens the
 * register or home screen. If the initialize call fails, a retry button runs checkCurrentState
 * again.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.android.volley.VolleyError
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.crashReporter.CrashReportService
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.models.SettingModel
import com.example.mediaplayer.models.response.InitModel
import com.example.mediaplayer.models.response.NotificationModel
import com.example.mediaplayer.models.response.PriorityOfferModel
import com.example.mediaplayer.models.response.UpdateModel
import com.example.mediaplayer.network.API
import com.example.mediaplayer.notification.HandleNotificationRequest
import com.example.mediaplayer.notification.Notification
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.json.JSONObject

class SplashActivity : AppCompatActivity(), ObjectRequestListener {

    lateinit var api: API
    var hIntent: Intent? = null
    var updateJson: JSONObject? = null
    /**
     * Count of API calls still waiting for a callback. It must be raised before each counted
     * request and lowered once per callback, or the splash screen either never advances or
     * advances before data is stored.
     */
    private val observable = MutableLiveData<Int>(0)


    @SuppressLint("SetTextI18n")
    fun init() {
        val appName = resources.getString(R.string.app_name)
        findViewById<TextView>(R.id.splash_text).text = " $appName" + ": خودآموز جامع زبان انگلیسی"
        val initData = SharedController.getInitData(this)
        if (initData != null) {
            AppContoller.defaultPackage = initData.packageModel
            AppContoller.defaultBooks = initData.books
        }
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        api = API(this)

        init()

        startService(Intent(this, CrashReportService::class.java))
        // checkCurrentState, offerRequest and getUpdateStatus each raise the counter before the
        // observer below is registered. The value it first receives is therefore above zero,
        // unless a callback has already run.
        checkCurrentState()
        notificationRequest()
        offerRequest()
        // Default images are checked off the main thread. This path does not touch the counter, so
        // navigation does not wait for it.
        AsyncTask.execute {
            checkImageDefault()
        }

        getUpdateStatus()

        // Retry path, shown only after an initialize error. It sends again whichever of the user
        // or setting requests is still missing, and swaps the button back for the progress
        // animation.
        findViewById<Button>(R.id.splash_btn).setOnClickListener {
            checkCurrentState()
            findViewById<Button>(R.id.splash_btn).visibility = View.INVISIBLE
            findViewById<LottieAnimationView>(R.id.splash_progressBar).visibility = View.VISIBLE
        }

        //هماهنگ سازی درخواست ها برای جلوگیری از باگ عدم مقدار دهی درست به متغیر ها
        observable.observeForever {
            // Example with no stored key: sendUserData, offerRequest and getUpdateStatus take the
            // count to 3. The initialize success calls getDefaultSetting, raising it to 4, before
            // its own decrement brings it to 3. The offer, update and setting callbacks then bring
            // it to 0, and since the key is now saved, navigation starts.
            if (it == 0 && !SharedController.getUserKey(this).isNullOrEmpty()) gotoNextActivity()
        }
    }

    private fun notificationRequest() {
        val notificationRequest = HandleNotificationRequest(applicationContext)
        notificationRequest.sendNotificationRequest()
    }

    private fun offerRequest() {
        observable.apply {
            value = value?.plus(1)
        }
        api.getPriorityOffer(this)
    }

    private fun initializeOffer(jsonObject: JsonObject?) {
        if (jsonObject != null) {
            AppContoller.priorityOfferModel = Gson().fromJson(jsonObject.toString(), PriorityOfferModel::class.java)
        }
    }

    private fun gotoNextActivity() {
        //مقدار دهی به داده هایی که سابقه دارند
        val initData = SharedController.getInitData(this)
        // Reapplies the saved init data to AppContoller and writes it back before leaving.
        if (initData != null) {
            initDefaultData(initData)
        }
        // After 300 ms the user management flag picks the next screen. RegisterActivity is started
        // without finishing this one. HomeActivity is started once and this activity is finished.
        Handler(Looper.getMainLooper()).postDelayed({

            //نوع شرکت برای مدیریت نسخه های مختلف
            if (AppContoller.userManageType) {
                val registerActivity = Intent(this, RegisterActivity::class.java)
                startActivity(registerActivity)
            } else {
                // hIntent stays null until the first home launch, so later zero counts from
                // further callbacks do not open a second HomeActivity.
                if (hIntent == null) {

                    hIntent = Intent(this, HomeActivity::class.java)
                    startActivity(hIntent)
                    finish()
                }
            }
        }, 300)

    }


    /**
     * Keeps the books and package defaults in memory and saves the whole init model for init() on
     * the next launch.
     */
    private fun initDefaultData(data: InitModel) {
        AppContoller.defaultBooks = data.books
        AppContoller.defaultPackage = data.packageModel
        SharedController.setInitData(this, data)
    }

    private fun checkImageDefault() {
        // Runs on a background thread. Only images whose stored value is an empty string are
        // downloaded, each with a slot number from 1 to 6 paired with its setting field. Nothing
        // happens if no default setting model has been saved.
        val defaultSetting = API.gson.fromJson(SharedController.getAllDefaultSettingModel(this), SettingModel::class.java)
        if (defaultSetting != null) {
            if (SharedController.getDefaultImageForBook(this) == "") {
                api.downloadDefaultImage(this, 1, defaultSetting.DefaultImageForBook)
            }
            if (SharedController.getDefaultImageForBookText(this) == "") {
                api.downloadDefaultImage(this, 2, defaultSetting.DefaultImageForBookText)
            }
            if (SharedController.getDefaultImageForBookTest(this) == "") {
                api.downloadDefaultImage(this, 3, defaultSetting.DefaultImageForBookTest)
            }
            if (SharedController.getDefaultImageForGlossary(this) == "") {
                api.downloadDefaultImage(this, 4, defaultSetting.DefaultImageForGlossary)
            }
            if (SharedController.getDefaultImageForPackage(this) == "") {
                api.downloadDefaultImage(this, 5, defaultSetting.DefaultImageForPackage)
            }
            if (SharedController.getDefaultImageForLeitner(this) == "") {
                api.downloadDefaultImage(this, 6, defaultSetting.DefaultImageForLeitner)
            }
        }

    }

    @SuppressLint("HardwareIds")
    private fun sendUserData() {
        // Counted like the other requests. The initialize response is handled in userDataParser.
        observable.apply {
            value = value?.plus(1)
        }
        api.initialize(this)
    }

    private fun getDefaultSetting() {
        observable.apply {
            value = value?.plus(1)
        }
        api.getDefaultSetting(this)

    }

    private fun getUpdateStatus() {
        observable.apply {
            value = value?.plus(1)
        }
        api.getUpdateStatus(this)
    }


    /**
     * Asks for the user key first if none is saved. Only once a key exists does it fetch default
     * settings, and only if they were not received before. With both present, no request is made.
     */
    private fun checkCurrentState() {
        if (SharedController.getUserKey(this).isNullOrEmpty()) {
            sendUserData()
        } else if (!SharedController.getRecivedSetting(this)) {
            getDefaultSetting()
        }
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        // the initialize response carries the user key, so its payload is not logged
        Log.i("qwe-re-test", if (tag == "initialize") tag else "${tag}${jsonObject}")

        // A null payload skips handling by tag, but the counter is still lowered below.
        if (jsonObject != null) {
            when (tag) {
                "update" -> {
                    updateStatus(jsonObject)
                }
                "priorityOfferTag" -> {
                    initializeOffer(jsonObject)
                }
                "setting" -> {
                    setUpDefaultSetting(jsonObject)
                }

                "initialize" -> {
                    userDataParser(jsonObject)
                }
                "check-notification-tag" -> {
                    val notification = Notification(this)
                    notification.pushNotification(API.gson.fromJson(jsonObject, NotificationModel::class.java))
                }
            }
        }


        // The decrement comes after the handler. A follow-up request started inside it, such as
        // getDefaultSetting from userDataParser, is counted first, so the total does not reach
        // zero in between.
        observable.apply {
            value = value?.minus(1)
        }
    }

    private fun updateStatus(jsonObject: JsonObject) {
        val updateModel = API.gson.fromJson(jsonObject.toString(), UpdateModel::class.java)

        // If the version is above 23, the update flags are stored. The user and setting checks
        // already ran from onCreate. This throws if version, forceUpdate or updateUrl is missing.
        if (updateModel.version!!.toFloat() > 23) {
            AppContoller.update_force = updateModel.forceUpdate!!
            AppContoller.update_url = updateModel.updateUrl!!
        }
    }

    /**
     * Every failed request also lowers the counter so the count stays balanced. Only the
     * initialize tag gives the user feedback.
     */
    override fun onError(error: VolleyError, tag: String) {
        Log.i("qwe-re-test", "$tag${error.message}")

        when (tag) {
            "initialize" -> {
                // Shows the retry button after 500 ms. The count still drops below, but without a
                // user key the observer does not move on.
                userDataError()
            }
        }
        observable.apply {
            value = value?.minus(1)
        }
    }

    /**
     * Shows a toast, then after 500 ms hides the progress animation and shows the retry button.
     */
    private fun userDataError() {

        Toast.makeText(applicationContext, "خطا در ارتباط با سرور!", Toast.LENGTH_SHORT).show()
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<LottieAnimationView>(R.id.splash_progressBar).visibility = View.INVISIBLE
            findViewById<Button>(R.id.splash_btn).visibility = View.VISIBLE
        }, 500)

    }

    /**
     * Stores image position, translation and theme, and marks settings as received so
     * checkCurrentState skips this request later. It then downloads all six default images
     * whatever is already stored.
     */
    private fun setUpDefaultSetting(jsonObject: JsonObject) {
        val setting: SettingModel = Gson().fromJson(jsonObject.toString(), SettingModel::class.java)

        if (jsonObject.toString().isNotEmpty()) {
            SharedController.setImagePosition(applicationContext, setting.ImagePosition)
            SharedController.setTranslate(applicationContext, setting.ShowTranslation)
            SharedController.setTheme(applicationContext, setting.Theme)
            SharedController.setRecivedSetting(applicationContext, true)
            api.downloadDefaultImage(this, 1, setting.DefaultImageForBook)
            api.downloadDefaultImage(this, 2, setting.DefaultImageForBookText)
            api.downloadDefaultImage(this, 3, setting.DefaultImageForBookTest)
            api.downloadDefaultImage(this, 4, setting.DefaultImageForGlossary)
            api.downloadDefaultImage(this, 5, setting.DefaultImageForPackage)
            api.downloadDefaultImage(this, 6, setting.DefaultImageForLeitner)
        }
    }

    /**
     * Saves the init data, user id and key. A missing user model, id or key throws through the !!
     * operators. The key saved here is what lets the observer move on once the count drops to
     * zero.
     */
    private fun userDataParser(jsonObject: JsonObject) {
        val initData: InitModel = Gson().fromJson(jsonObject.toString(), InitModel::class.java)
        val userModel = initData.userModel
        initDefaultData(initData)
        SharedController.setUserId(applicationContext, userModel?.id!!.toInt())
        SharedController.setUserKey(applicationContext, userModel.userKey!!)
        getDefaultSetting()
    }

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
