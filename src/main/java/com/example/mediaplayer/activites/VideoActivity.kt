/*
 * Shows the video screen. On start it checks connectivity, requests the book list from the server
 * and shows it in a RecyclerView. When the network or server fails, it falls back to books saved
 * in the database, the last cached response or default books. Server answers arrive through the
 * ArrayRequestListener callbacks, which cache and parse the list, and every adapter setup then
 * offers an app update if an update URL is set. A bulk download sends one request per active book,
 * stores full-active chapters and fills imageQueue, while the counters downloadFlagNumber and
 * savedBookNumber measure progress against queueBookList. Once every book has answered, the images
 * are fetched one at a time from the queue head, and notifications report both phases.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.CustomViews.MyConstraint
import com.example.mediaplayer.Downloader.ImageDownloaderNotifification
import com.example.mediaplayer.Downloader.TxtDownloaderNotifification
import com.example.mediaplayer.Enums.ResponseController
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.Tools.Network
import com.example.mediaplayer.Tools.SpinnerInitializer
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.activites.Setting.SettingActivity
import com.example.mediaplayer.adapters.BookAdapter
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.interfaces.OrientationListener
import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.response.ResponseModel
import com.example.mediaplayer.network.API
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

import render.animations.Render
import render.animations.Slide

class VideoActivity : AppCompatActivity(), OrientationListener, ArrayRequestListener {
    /**
     * Image progress counter for the notifications. downloadAllBook resets it to 0, and imageNotif
     * post-increments it on every call, so the first notification receives 0.
     */
    var number = 0
    /**
     * Total image count, taken from imageQueue.size when the text phase finishes. This happens
     * before any image is removed from the queue, so it stays fixed while the queue shrinks.
     */
    var numberAllImage = 0
    /**
     * Counts book answers in the current bulk download, successful or failed. Reaching
     * queueBookList.size marks the end of the text phase.
     */
    var downloadFlagNumber = 0
    /**
     * Counts only the book answers whose status was Success, so it can stay below
     * downloadFlagNumber when some requests fail or return other statuses.
     */
    var savedBookNumber = 0
    lateinit var api: API
    private lateinit var recyclerView: RecyclerView
    lateinit var bookList: ArrayList<BookModel>
    /**
     * Set to true only in goneBtn. Nothing shown here reads it back.
     */
    private var loading = true

     /**
      * Progress dialog for the book list request. allBookRequest recreates and shows it, and the
      * all-book-tag branches of onSuccess and onError dismiss it.
      */
     lateinit var progreedialog: ProgressDialog
     /**
      * Replaced on every downloadAllBook call, so it must be assigned there before anything else
      * in this class uses it.
      */
     lateinit var dialog: ProgressDialog
   /**
    * First-in-first-out list of image URLs for the bulk download. The head entry is always the
    * request in flight, and each response removes it before the next one starts.
    */
   lateinit var imageQueue: ArrayList<String>
   /**
    * Active books of the current bulk download. Its size is the number of answers
    * finishAllBookDownload waits for.
    */
   lateinit var queueBookList: ArrayList<BookModel>

    /**
     * Must run after setContentView, because it looks up views. The API object is bound to this
     * activity, which also serves as its listener. For guests, who have no stored user object, the
     * bulk download button is hidden.
     */
    private fun init() {
        api = API(this)
        recyclerView = findViewById<View>(R.id.book_recycler) as RecyclerView
        if (SharedController.getUserObject(this) == null)
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE

    }

    /**
     * A new dialog is created on every call, including retries, so the field always refers to the
     * most recent one.
     */
    private fun allBookRequest() {
        progreedialog= ProgressDialog(this)
        progreedialog.setMessage("درحال دریافت اطلاعات...")
        progreedialog.show()
        api.bookRequest(SharedController.getUserKey(this), this, 3)
    }

    /**
     * Chooses between the online request and the connection dialog. The dialog's retry button
     * calls back into this method, so the user can loop until a connection exists.
     */
    private fun connectionCheck() {
        if (Network.hasInternetConnection(context = this))
            allBookRequest()
        else
            showConnctionDialog()
    }

    //show a no internet connection dialog with retry and, when allowed, offline mode
    private fun showConnctionDialog() {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)

        dialog
                .setMessage("اینترنت در دسترس نیست!!")
                .setNegativeButton("تلاش مجدد") { dialog, which ->
                    connectionCheck()
                }
        // The offline button is only added when AppContoller.userManageType is false. Otherwise
        // retry is the only choice.
        if (!AppContoller.userManageType) {
            dialog
                    .setPositiveButton("مشاهده آفلاین") { dialog, which ->
                        findViewById<TextView>(R.id.book_btn).visibility = View.GONE
                        val offlineList = DataBaseController.getAllBooks() // get datas from room
                        if (offlineList.isNotEmpty()) {
                            //display the saved books
                            setUpRecycler(offlineList, true)
                        } else {
                            //if there are no saved books display last received data
                            val lastData = SharedController.getLastData(applicationContext)
                            // The cached JSON is written by onSuccess, so this branch needs at
                            // least one earlier successful load. If there is no cache either, the
                            // dialog closes and no list is shown.
                            if (!lastData.isNullOrEmpty()) {
                                var array = JSONArray(lastData)
                                val myList = parsData(array)
                                setUpRecycler(myList, false)
                            }
                        }
                    }
        }
        dialog.show()

    }

    /**
     * Builds the list by hand with the opt getters, so a missing key gives 0, an empty string or
     * false instead of throwing. The result is also stored in bookList, which a later
     * downloadAllBook reads.
     */
    private fun parsData(response: JSONArray): ArrayList<BookModel> {
        bookList = ArrayList<BookModel>()
        for (i in 0 until response.length()) {
            val objects: JSONObject = response.get(i) as JSONObject
            // The order of the arguments must match the BookModel constructor. For example,
            // HasGlossary and IsActive are the two boolean positions.
            val book = BookModel(objects.optInt("Id"),
                    objects.optString("BKey"),
                    objects.optString("Title"),
                    objects.optString("TitleFa"),
                    objects.optString("ImageUrl"),
                    objects.optString("LastUpdate"),
                    objects.optString("DescriptionFa"),
                    objects.optString("DescriptionEn"),
                    objects.optBoolean("HasGlossary"),
                    objects.optString("Writers"),
                    objects.optString("Translators"),
                    objects.optString("Publisher"),
                    objects.optBoolean("IsActive"),
                    objects.optInt("BookType"),
                    objects.optString("AudioSource")
            )

            bookList.add(book)
        }
        return bookList
    }

    //set up adapter of recycler
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun setUpRecycler(bookList: ArrayList<BookModel>, isOfflineMode: Boolean) {

        // The final argument 3 is the same value that allBookRequest passes to api.bookRequest.
        recyclerView.adapter = BookAdapter(this, bookList, isOfflineMode, 3)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Because the update check runs on every adapter setup, the update prompt can appear again
        // after a retry or after showing the offline list.
        updateCheck()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Each listed item opens a screen or starts the guide. Every other id, including the home
     * arrow enabled in setUpToolbar, goes to onBackPressed. The method always returns true, so the
     * event is treated as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_logs ->
                startActivity(Intent(this, LogActivity::class.java))

            R.id.menu_setting ->
                startActivity(Intent(this, SettingActivity::class.java))


            R.id.menu_queue ->
                startActivity(Intent(this, DownloadQueue::class.java))

            R.id.menu_help -> setUpGuide()

            else -> onBackPressed()
        }
        return true
    }

    private fun setUpGuide() {
        // The sequence has a single cancelable target. Tapping outside the outer circle counts as
        // a cancel, and continueOnCancel lets the sequence end normally instead of stopping. All
        // three listener callbacks are empty.
        TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById<View>(R.id.floatingActionButton), "پکیج ها", "با کلیک بر روی این دکمه می توانید وارد صفحه پکیج ها شوید").cancelable(true))
                .listener(object : TapTargetSequence.Listener {
                    override fun onSequenceFinish() {

                    }

                    override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {

                    }

                    override fun onSequenceCanceled(lastTarget: TapTarget?) {
                    }

                })
                .considerOuterCircleCanceled(true)
                .continueOnCancel(true)
                .start()
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as CustomToolbar
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = resources.getString(R.string.video)
        setSupportActionBar(toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate and setContentView, so the first
        // layout is already built in the stored orientation.
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        findViewById<View>(R.id.include_Toolbar_spinner).setVisibility(View.VISIBLE)
        init()
        // The spinner receives the key "video", which sets this screen apart in
        // SpinnerInitializer.
        val spinnerInitializer =
                SpinnerInitializer(this)
        spinnerInitializer.setUpSpinner(
                findViewById<View>(R.id.all_part_spinner) as Spinner,"video"
        )
        setUpToolbar()
        connectionCheck()

        findViewById<TextView>(R.id.book_btn).setOnClickListener() {
            dialog()

        }
        // The double-bang operator throws if SharedController returns null. Once a bulk download
        // has set the flag, the button and its divider stay hidden on later launches.
        if (SharedController.getisAllBookDownload(this)!!) {
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.divider).visibility = View.GONE

        }
        findViewById<TextView>(R.id.floatingActionButton).setOnClickListener() {
            // Starts PackageActivity with request code 555. onActivityResult restarts this screen
            // when that activity returns result code 555.
            startActivityForResult(Intent(this, PackageActivity::class.java), 555)
        }

        findViewById<FrameLayout>(R.id.book_login_layout).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

   /**
    * Asks for confirmation before downloadAllBook starts. The negative button only closes the
    * dialog.
    */
   private fun dialog() {
        AlertDialog
                .Builder(this)
                .setMessage("فقط بخش های فعال قابل دانلود می باشند.")
                .setPositiveButton(
                        "دانلود"
                ) { dialog, which ->
                    downloadAllBook()
                }
                .setNegativeButton(
                        "انصراف"
                ) { dialog, which -> dialog.dismiss() }
                .show()

    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so a rotation preference changed in Settings takes effect
        // when the user comes back. The background colour is also read again from AppContoller.
        setOrienatation()
        findViewById<MyConstraint>(R.id.book_root).setBackgroundColor(AppContoller.backgroundColor)

    }

    /**
     * Maps the stored preference to a requested orientation. The automatic value uses
     * SCREEN_ORIENTATION_BEHIND, which follows the activity underneath. Any value outside these
     * three leaves the current request unchanged.
     */
    override fun setOrienatation() {
        val rotate = SharedController.getScreenRotate(this)
        if (rotate == RotationScreenController.PORTRATE.value) requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else if (rotate == RotationScreenController.LANSCAPE.value) requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else if (rotate == RotationScreenController.AUTORORATE.value) requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_BEHIND
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // recreate() runs onCreate again, which repeats the connectivity check and the list
        // request.
        if (resultCode == 555) {
            recreate();
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun updateCheck() {
        // Only a non-empty update URL shows the prompt. The dialog cannot be cancelled, so the
        // user has to pick one of the two buttons.
        if (AppContoller.update_url.length > 0) {
            val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            dialog.setCancelable(false)
            dialog.setMessage("آیا میخواهید برنامه خود را بروزرسانی کنید؟")
                    .setPositiveButton("بروزرسانی") { dialog, which ->
                        downloadUpdate()
                    }

                    .setNegativeButton(
                            "بعدا"
                    ) { dialog, which ->
                        dialog.dismiss()

                    }
            // The server answer that leads here can arrive after the activity is finished. Showing
            // a dialog on a destroyed activity would fail, so it is skipped in that case.
            if (!isDestroyed)
                dialog.show()
        }

    }

    @SuppressLint("NewApi")

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun downloadUpdate() {
        // Hands the update URL to the system DownloadManager, which downloads in the background
        // over Wi-Fi or mobile data and shows a notification when it completes.
        val uri =
                Uri.parse(AppContoller.update_url)
        val manager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        val request = DownloadManager.Request(uri)

        // download via WIFI or mobile data
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle("Data Download")
        request.setDescription("Android Data download using DownloadManager.")

        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // this is were we will store our file, you can change it as you want
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloadfileName")

        // The wildcard MIME type leaves the file type open. The file lands in the public Downloads
        // folder under the fixed name given above.
        request.setMimeType("*/*")
        // start download
        manager!!.enqueue(request)
    }

    /**
     * Handles the successful list answer. The raw JSON is cached first, so a later offline launch
     * can rebuild the list through parsData. Gson then replaces bookList before the adapter is
     * built.
     */
    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        if (tag == "all-book-tag") {
            SharedController.setLastData(applicationContext, jsonArray.toString())
            val listType = object : TypeToken<List<BookModel>>() {}.type
            bookList = API.gson.fromJson(jsonArray, listType)
            progreedialog.dismiss()
            setUpRecycler(bookList,false)
        }
    }

    override fun onSuccess(jsonArray: JSONArray, tag: String) {
    }

    /**
     * A list failure shows the default books to guests when they exist. Otherwise the error is
     * logged and a retry or offline choice is offered. A bulk download failure counts as an
     * answer, so completion can still be reached.
     */
    override fun onError(error: VolleyError, tag: String) {
        when (tag) {
            "all-book-tag" -> {
                // The cast to ArrayList relies on AppContoller.defaultBooks holding one at
                // runtime.
                if (SharedController.getUserObject(this) == null && AppContoller.defaultBooks != null) {
                    setUpRecycler(AppContoller.defaultBooks as ArrayList<BookModel>, false)
                    progreedialog.dismiss()
                } else {

                    Log.i("qwe", error.toString())
                    AppContoller.logs.add("music: " + error)
                    progreedialog.dismiss()
                    try {
                        // Any exception from building or showing this dialog is swallowed. Unlike
                        // the connection dialog, its offline button passes the database list
                        // straight to the adapter, even when that list is empty.
                        androidx.appcompat.app.AlertDialog.Builder(this)
                                .setMessage("خطا در برقراری ارتباط با سرور!!")
                                .setNegativeButton("تلاش مجدد") { dialog, _ ->
                                    allBookRequest()
                                }
                                .setPositiveButton("مشاهده آفلاین") { dialog, _ ->
                                    setUpRecycler(DataBaseController.getAllBooks(), true)
                                    findViewById<TextView>(R.id.book_btn).visibility = View.GONE

                                }.show()
                    } catch (e: Exception) {
                    }
                }
            }

            "download-book-text-tag" -> {
                Log.i("qwe-dl_err:", error.toString())
                // This is the same increment the success path does, so a failed book still moves
                // the counter toward queueBookList.size.
                downloadFlagNumber++
                finishAllBookDownload(downloadFlagNumber)

            }
        }
    }

    /**
     * For the download tag this callback only logs the object. Other tags are ignored.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        if (tag == "download-book-text-tag") {
            Log.i("qwe-dl-image", jsonObject.toString())
        }
    }

    /**
     * Resets all counters and queues, then sends every request at once, so answers can arrive in
     * any order. With no active books nothing is sent, and finishAllBookDownload never runs.
     */
    private fun downloadAllBook() {
        imageQueue= ArrayList()
        downloadFlagNumber = 0
        savedBookNumber = 0
        number = 0
        dialog = ProgressDialog(this)
        dialog.setMessage("در حال دریافت اطلاعات...")
        dialog.setCancelable(false)
        queueBookList= ArrayList()


        // The comparison with true also covers a nullable isActive. Inactive books and books with
        // a null flag are skipped.
        for(i in bookList){
            if(i.isActive==true)
            queueBookList.add(i)
        }

        for (book in queueBookList) {

            DownloadText(book)
        }


    }

    /**
     * Fetches one book's full content and stores its fully active chapters in the database. Every
     * answer, whatever its result, ends by counting toward completion.
     */
    private fun DownloadText(model: BookModel) {
        val url =
                "https://books.example/bookapi/pullbook?aKey=" + AppContoller.akey + "&bKey=" + model.bkey
        Log.i("qwe", "pullbook bKey=" + model.bkey)                                                                                                                    //Request an object

        AppContoller.addToRequestQueue(this, object : JsonObjectRequest(Method.GET, url, null, Response.Listener {
            val responseObj = it.toString()
            // The response text is decoded into ResponseModel, and the decision is made on
            // responseStatus. Statuses other than Success and UnAuthorize store nothing but still
            // count.
            val response = API.gson.fromJson(responseObj, ResponseModel::class.java)
            when (response.responseStatus) {
                ResponseController.Success.value -> {
                    // result is turned into a string before it is parsed, so it must hold a JSON
                    // object for this line to succeed.
                    val bookObj = JSONObject("${response.result}")

                    val id = bookObj.optInt("Id")

                    val title = bookObj.optString("Title")
                    val lastupdate = bookObj.optString("LastUpdate")
                    val imageUrl = bookObj.optString("ImageUrl")
                    val titleFa = bookObj.optString("TitleFa")
                    val descriptionFa = bookObj.optString("DescriptionFa")
                    val descriptionEn = bookObj.optString("DescriptionEn")
                    val texts = bookObj.optJSONArray("BookTexts")
                    // The book cover goes into the queue first, followed by every chapter image.
                    imageQueue.add(imageUrl)

                    // The double-bang operator throws if BookTexts is missing. Inside the loop,
                    // any failure in one chapter, such as a missing Images array, is caught and
                    // skips only that chapter's images.
                    for (i in 0 until texts!!.length()) {
                        try {

                            val textItem = texts.get(i) as JSONObject
                            // A JSON null entry prints as "null", so this check skips null
                            // chapters before Images is read.
                            if (textItem.toString() != "null") {
                                val images = textItem.optJSONArray("Images")

                                for (i in 0 until images!!.length()) {
                                    val imageItem = images.get(i) as JSONObject
                                    val ImageUrl = imageItem.optString("ImageUrl")
                                    imageQueue.add(ImageUrl)
                                    Log.i("ppoe1", ImageUrl.toString())

                                }
                            }
                        }catch (e:Exception){

                        }


                    }

                    if (texts.length() != 0) {
                        for (i in 0 until texts.length()) {
                            val obj = texts.get(i) as JSONObject
                            val chapterId = obj.optInt("Id")
                            val chapterTitle = obj.optString("Title")
                            val chapterImageUrl = bookObj.optString("ImageUrl")
                            val images = obj.optJSONArray("Images")
                            val break_time = obj.optJSONArray("BreakTimes")
                            val tests = obj.optJSONArray("Tests")
                            // opt with a default of 0 means FileType and FileSize are written back
                            // as integers, 0 when the key is absent or not numeric.
                            val FileTypes = obj.optInt("FileType", 0)
                            val FileSize = obj.optInt("FileSize", 0)

                            val isFullActive = obj.optBoolean("IsFullActive")
                            // Only chapters marked IsFullActive are saved. Each one is stored with
                            // the book's cover URL as the chapter image and the full chapter
                            // object as a JSON string.
                            if (isFullActive) {
                                obj.remove("Images")
                                obj.remove("BreakTimes")
                                obj.remove("Tests")
                                obj.remove("FileType")
                                obj.remove("FileSize")
                                obj.put("Images", images)
                                obj.put("BreakTimes", break_time)
                                obj.put("Tests", tests)
                                obj.put("FileType", FileTypes)
                                obj.put("FileSize", FileSize)


                                // The book title field packs English title, Persian title, English
                                // description and Persian description into one string with "###"
                                // between them.
                                DataBaseController.saveTextOfChapter(
                                        BookEntity(
                                                null, id, title + "###" + titleFa + "###" + descriptionEn + "###" + descriptionFa,
                                                lastupdate, 0, imageUrl, "", "", 0, ""
                                        ),
                                        chapterId,
                                        chapterImageUrl,
                                        chapterTitle,
                                        obj.toString()
                                )


                            }
                        }


                    }
                    // Counted only after all chapters of a successful book have been written.
                    savedBookNumber++

                }

                // An unauthorized answer leads to the token check and stores nothing. The counter
                // below still advances.
                ResponseController.UnAuthorize.value -> {

                    API.checkUserToken(this@VideoActivity)
                }


            }
            // Every answer advances the counter, whatever its status, and a network error does so
            // through onError. finishAllBookDownload compares it with queueBookList.size to detect
            // completion.
            downloadFlagNumber++
            finishAllBookDownload(downloadFlagNumber)


        }, Response.ErrorListener {
            // The error is logged, added to the in-app log and shown as a toast, then passed to
            // onError under the download tag so it is counted.
            Log.i("qwe-dl-image999:", it.toString())
            AppContoller.logs.add("bAdapter: " + it)
            applicationContext.shortToast("خطا در اتصال به سرور")
            onError(it, "download-book-text-tag")

        }) {
            // Every request carries the headers that API builds for this activity.
            override fun getHeaders(): MutableMap<String, String> {
                return API.header(this@VideoActivity)
            }
        }, "download-book-text-tag")


    }

    /**
     * Called once per book answer with the running count. The last answer starts the image phase,
     * and every earlier one updates the text progress notification. For example, with 3 active
     * books, answers 1 and 2 report progress and answer 3 finishes.
     */
    private fun finishAllBookDownload(number: Int) {
        // The flag is set only once every queued book is saved, and only when that is more than
        // half of the whole list (integer division: with 7 books, 7 / 2 = 3, at least 4).
        if (number > bookList.size / 2 && savedBookNumber == queueBookList.size) {
            SharedController.setisAllBookDownload(this, true)
        }

        // The check uses equality, so completion fires only for the answer that brings the count
        // exactly to the queue size.
        if (number == queueBookList.size) {
            numberAllImage = imageQueue.size
            if (imageQueue.isNotEmpty()) {
                // Only the head request is sent here. Each following image is requested from
                // imageRequest's own callback.
                imageRequest(imageQueue[0])

            }

            txtNotif(false)
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.divider).visibility = View.GONE
            // The adapter is told to redraw, so rows can reflect the newly stored content.
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            txtNotif(true)

        }
    }

    /**
     * Reports image progress. The value passed is number before its increment: with 3 images the
     * calls receive 0, 1 and 2.
     */
    private fun imageNotif(inprograss: Boolean) {
        Log.i("ppoe6", "8451452")


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // API 26 and above takes the DownloadNotif26 path, and older versions use
            // DownloadNotif. Both get the same arguments.
            ImageDownloaderNotifification.DownloadNotif26(
                    this,
                    "دانلود عکس ها",
                    "4516312",
                    "دانلود عکس",
                    4516311L,
                    number++,
                    numberAllImage,
                    inprograss
            )


        } else {

            ImageDownloaderNotifification.DownloadNotif(
                    this,
                    "دانلود عکس ها",
                    "4516312",
                    "دانلود عکس",
                    4516311L,
                    number++,
                    numberAllImage,
                    inprograss
            )

        }


    }

    /**
     * Reports text progress as downloadFlagNumber against bookList.size. That size counts inactive
     * books too, while completion is measured against the active ones only.
     */
    private fun txtNotif(inprograss: Boolean) {
        Log.i("ppoe6", "8451452")


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The notification id here is 4516312, while imageNotif uses 4516311.
            TxtDownloaderNotifification.DownloadNotif26(
                    this,
                    "دانلود ویدئو ها",
                    "4516312",
                    "دانلود متن",
                    4516312L,
                    downloadFlagNumber,
                    bookList.size,
                    inprograss
            )


        } else {

            TxtDownloaderNotifification.DownloadNotif(
                    this,
                    "دانلود ویدئو ها",
                    "4516312",
                    "دانلود متن",
                    4516312L,
                    downloadFlagNumber,
                    bookList.size,
                    inprograss
            )

        }


    }

    /**
     * Downloads images one at a time. Each response, success or failure, removes the head entry
     * and then requests the next one. When the queue runs empty, imageNotif(false) is sent. Images
     * are decoded at no more than 200 by 200 pixels.
     */
    private fun imageRequest(url: String) {
        val imageRequest = ImageRequest(url, Response.Listener<Bitmap> { response ->
            Log.i("qwe-dlImage", url)

            // The bitmap is stored as a string under its URL, so a later lookup by URL can find
            // it.
            DataBaseController.saveImage(url, ConvertBitmap.BitMapToString(response))
            // The head is removed only after its response, which is why imageQueue[0] is always
            // the image currently loading.
            imageQueue.removeAt(0)
            if (imageQueue.size == 0) imageNotif(false)
            else {
                imageNotif(true)
                imageRequest(imageQueue[0])
            }

        }, 200, 200, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, Response.ErrorListener {
            // A failed image is dropped without a retry, so the chain keeps going and still
            // reaches the final notification.
            imageQueue.removeAt(0)

            if (imageQueue.size == 0) imageNotif(false)
            else {
                imageNotif(true)
                imageRequest(imageQueue[0])
            }

        }
        )
        AppContoller.addToRequestQueue(this, imageRequest)
    }

    /**
     * Makes the button visible before sliding it up, so the 130 ms animation has something to
     * show.
     */
    private fun visibleBtn() {
        findViewById<TextView>(R.id.floatingActionButton).visibility=View.VISIBLE
        val render = Render(this)
        render.setDuration(130)
        render.setAnimation(Slide.InUp(findViewById<TextView>(R.id.floatingActionButton)))
        render.start()


    }

    /**
     * The button slides down over 130 ms. It is hidden after 150 ms, once the animation has
     * finished, so hiding it does not cut the slide short.
     */
    private fun goneBtn() {
        loading = true
        val render = Render(this)
        render.setDuration(130)
        render.setAnimation(Slide.OutDown(findViewById<TextView>(R.id.floatingActionButton)))
        render.start()

        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<TextView>(R.id.floatingActionButton).visibility=View.GONE

        }, 150)
    }

    /**
     * Removes notifications before the activity goes away. A failure is only logged, so
     * super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            val nm =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This is the id that imageNotif passes for its notification.
            nm.cancel(4516311)
            nm.cancel(45163)
        } catch (e: Exception) {
            Log.i("ppoe5", "8523")
        }
        super.onDestroy()
    }


}
