/*
 * Sets up app-wide state when the process starts and keeps it in companion-object fields that
 * other code reads and writes directly. onCreate stores the application context, then setter()
 * reads stored settings through SharedController, builds the offer themes and offers, and opens
 * two Room databases. It also installs a Calligraphy font interceptor in ViewPump, seeds the login
 * token LiveData and creates the text-to-speech engine. Fields such as appcontext, db, db2, logs
 * and textToSpeech are lateinit, so they must not be read before onCreate has run. Network
 * requests share one lazily created Volley queue with tag-based cancellation.
 */
package com.example.mediaplayer

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.service.notification.StatusBarNotification
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDex
import androidx.room.Room

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.example.mediaplayer.Downloader.DownloaderNotifification
import com.example.mediaplayer.Tools.OfferInitialize
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.db.AppDataBase
import com.example.mediaplayer.dataControllers.room.db.LightnerDataBase
import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.ChapterModel
import com.example.mediaplayer.models.DownloadModel2
import com.example.mediaplayer.models.OfferModel
import com.example.mediaplayer.models.OfferThemeModel
import com.example.mediaplayer.models.PackageModel
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.models.response.PriorityOfferModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject

import dagger.hilt.android.HiltAndroidApp

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

/**
 * Hilt generates the Hilt_AppContoller base class this extends, and that base class sets up the
 * application-level dependency component.
 */
@HiltAndroidApp
class AppContoller : Hilt_AppContoller() {
    @Synchronized
    fun getInstance(): AppContoller? {
        return mInstance
    }

    private var mInstance: AppContoller? = null
    public override fun onCreate() {
        super.onCreate()
        // appcontext must be assigned before setter() because every step there reads it; reading
        // it earlier throws UninitializedPropertyAccessException since it is lateinit.
        appcontext = applicationContext
        setter()
    }

    // Loads saved preferences, offers, databases, fonts and text-to-speech at startup.
    private fun setter() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        logs = ArrayList()
        // These return values are discarded here, so the calls matter only for what they do inside
        // SharedController.
        SharedController.getTextFontName(appcontext)
        SharedController.getTextSize(appcontext)
        SharedController.getTranslate(appcontext)
        SharedController.getVideoPosition(appcontext)
        SharedController.getImagePosition(appcontext)
        SharedController.getSpanClickMode(appcontext)

        // offerThemeList is replaced by the initializer's list, while initializeOffer's result, if
        // any, is not kept here.
        offerThemeList = OfferInitialize.initializeTheme()
        OfferInitialize.initializeOffer()

        Log.i("ppoe", "color:" + SharedController.getBackgroundColor(appcontext))
        // Opens "myDB" with the 1-to-2 migration; allowMainThreadQueries lets code using db2 query
        // on the UI thread without Room throwing an IllegalStateException.
        db2 = Room.databaseBuilder(
            appcontext,
            AppDataBase::class.java, "myDB"
        ).addMigrations(AppDataBase.MIGRATION_1_2).allowMainThreadQueries().build()
        // The font path is read once here and baked into the interceptor, so every view inflated
        // afterwards gets the font stored at startup as its default.
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath(
                                SharedController.getTextFontName(
                                    appcontext
                                )
                            )

                            .build()
                    )
                )
                .build()
        )

        // Unlike db2, this database is built without allowMainThreadQueries, so queries on db must
        // run off the UI thread.
        db = Room.databaseBuilder(appcontext, LightnerDataBase::class.java, "lightner-DemoApp.db").addMigrations(
            LightnerDataBase.MIGRATION_2_3
        ).build()
        // Publishes the saved user, which may be null, to observers of token; setting value is
        // allowed here because onCreate runs on the main thread.
        token.value = SharedController.getUserObject(this)
        textToSpeech = TextToSpeachConvertor.getTextToSpech(appcontext)

    }

    /**
     * MultiDex.install runs as soon as the base context is attached and before onCreate, so
     * classes in secondary dex files can load on devices without native multidex support.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    /**
     * Process-wide statics shared across the app with no locking; each lateinit field throws until
     * it is assigned.
     */
    companion object {
        var spanClickMode: Int = 1
        var userManageType: Boolean = false
        lateinit var mFirebaseAnalytics: FirebaseAnalytics
        lateinit var mediaPlayer: MediaPlayer
        var last_play = ""

        lateinit var textToSpeech: TextToSpeech
        var offerModel: OfferModel? = null
        var priorityOfferModel: PriorityOfferModel? = null

        lateinit var appcontext: Context

        val TAG = AppContoller::class.java.simpleName
        val folderName = "DemoAppHome"
        private var mRequestQueue: RequestQueue? = null

        lateinit var db: LightnerDataBase
        var resultActivity = 0

        var offerThemeList: ArrayList<OfferThemeModel> = ArrayList()
        var packageList: ArrayList<PackageModel> = ArrayList()
        var manager_id = -1
        lateinit var manager_name: String
        lateinit var manager_password: String
        var isLogin = false


        val downloadQueue = ArrayList<DownloadModel2>()
        var defaultPackage: PackageModel? = null
        var defaultBooks: List<BookModel>? = null
        var updateStatus: JsonObject? = null
        lateinit var list: ArrayList<ChapterModel>
        const val baseUrl = "https://demoapp.example"
        const val baseApiUrl = "https://demoapp.example"
        var bookid = 0
        /**
         * Starts as null and is set in onCreate from the stored user object.
         */
        val token = MutableLiveData<LoginUserModel?>(null)
        val akey = "APP_KEY_PLACEHOLDER"
        val atype = 1
        var update_url = ""
        var update_force = false
        var isTranslate = true
        var textName = ""
        var textSize = 0
        var imagePosition = 2
        lateinit var logs: ArrayList<String>
        var isPauseReceiver = false
        var playNotifClos = false
        var videoPosition = 0
        lateinit var db2: AppDataBase
        var backgroundColor: Int = 0
        var progress_DW: Int = 0

        /**
         * An empty tag falls back to TAG; for example, addToRequestQueue(ctx, req, "") tags req
         * with "AppContoller", so cancelPendingRequests(TAG) cancels it too.
         */
        fun <T> addToRequestQueue(context: Context, req: Request<T>, tag: String) {
            req.tag = if (TextUtils.isEmpty(tag)) TAG else tag
            getRequestQueue(context).add(req)
        }

        /**
         * Does nothing if no request has been queued yet, because only getRequestQueue creates the
         * queue.
         */
        fun cancelPendingRequests(tag: Any) {
            if (mRequestQueue != null) {
                mRequestQueue!!.cancelAll(tag)
            }
        }

        /**
         * Creates the queue from the first caller's context and then returns that same queue on
         * every later call.
         */
        private fun getRequestQueue(context: Context): RequestQueue {
            if (mRequestQueue == null)
                mRequestQueue = Volley.newRequestQueue(context)
            return mRequestQueue!!
        }

        /**
         * Always tags with TAG, so cancelPendingRequests(TAG) cancels these along with empty-tag
         * requests.
         */
        fun <T> addToRequestQueue(context: Context, req: Request<T>) {
            req.tag = TAG
            getRequestQueue(context).add(req)
        }
    }


    override fun onTerminate() {
        Log.i("ppoe", "app terminate")
        // A non-empty downloadQueue means downloads were still pending; the SDK check picks the
        // notification helper for API 26 and above or the one for older versions.
        if (downloadQueue.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DownloaderNotifification.DownloadNotif26(
                    this,
                    "دانلود نیمه تمام ماند",
                    "123564", "", 789652L, 50, false


                )
            } else {
                DownloaderNotifification.DownloadNotif(
                    this,
                    "دانلود نیمه تمام ماند",
                    "123564", "", 789652L, 50, false


                )
            }
        }
        val mNotificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Remove the player notification (id 45163) before the app goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNotifications exists only from API 23, which is why this branch needs the M
            // check.
            val activeNotifications: Array<StatusBarNotification> =
                mNotificationManager.activeNotifications

            try {
                if (activeNotifications.isNotEmpty()) {

                    // The if guards only the toast; cancel(45163) runs once for each active
                    // notification, so the player notification is cancelled whenever at least one
                    // notification is active.
                    for (i in  activeNotifications.indices) {
                        if (activeNotifications[i].id == 45163)
                            Toast.makeText(this, "notif-in-loop:" + activeNotifications[i], Toast.LENGTH_LONG).show()
                        mNotificationManager.cancel(45163)
                    }

                }
            } catch (e: Exception) {
            }
        } else {
            // Below API 23, active notifications cannot be listed, so 45163 is cancelled without
            // checking for it.
            Toast.makeText(this, "notif-in-loop:45163", Toast.LENGTH_LONG).show()

            mNotificationManager.cancel(45163)
        }

        Toast.makeText(this, "notif-in-loop", Toast.LENGTH_LONG).show()



        super.onTerminate()


    }


}
