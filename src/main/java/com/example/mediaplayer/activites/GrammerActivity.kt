/*
 * Shows the grammar book list, fetches it from the server, and lets a signed-in user download
 * every active book's text and images for offline use. onCreate applies the stored orientation,
 * builds the views and calls connectionCheck, which either sends the book-list request or opens
 * the offline dialog. The API answers through the ArrayRequestListener callbacks, keyed by tag,
 * and they fill the RecyclerView. A bulk download fires one Volley request per active book and
 * counts each answer in shared counters. When the last answer is counted, finishAllBookDownload
 * starts a chain of image requests that runs one at a time through imageQueue.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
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

class GrammerActivity : AppCompatActivity(),OrientationListener,ArrayRequestListener{


    /**
     * Assigned by onSuccess for "all-book-tag" and by parsData, then read by downloadAllBook and
     * both finish checks; as a lateinit field, reading it before either assignment throws.
     */
    lateinit var bookList:ArrayList<BookModel>
    private lateinit var recyclerView: RecyclerView
    lateinit var api: API
    lateinit var progreedialog: ProgressDialog
    lateinit var dialog: ProgressDialog
    /**
     * Active books picked by downloadAllBook; its size is the number of answers that ends the text
     * phase.
     */
    lateinit var queueBookList:ArrayList<BookModel>
    /**
     * FIFO of image URLs gathered from the text responses; while the image chain runs, index 0 is
     * the URL in flight.
     */
    lateinit var imageQueue:ArrayList<String>
    /**
     * Counts finished text requests, both successful and failed; reset to 0 by downloadAllBook.
     */
    var downloadFlagNumber = 0
    /**
     * Counts only answers whose status was Success, so it can stay below downloadFlagNumber.
     */
    var savedBookNumber = 0
    private var loading = true
    /**
     * Progress position for the image notification, post-incremented on every imageNotif call.
     */
    var number = 0
    /**
     * Snapshot of imageQueue's size taken when the image chain starts, because the queue shrinks
     * as images finish.
     */
    var numberAllImage= 0



    /**
     * Must run after setContentView, because it looks up views; with no stored user object the
     * bulk download button is hidden.
     */
    private fun init() {
        api = API(this)
        recyclerView = findViewById<View>(R.id.book_recycler) as RecyclerView

        if (SharedController.getUserObject(this) == null){
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
        }
    }

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun setUpRecycler(bookList: ArrayList<BookModel>,isOfflineModel:Boolean) {
        recyclerView.adapter = BookAdapter(this,bookList,isOfflineModel,1)
        recyclerView.layoutManager = LinearLayoutManager(this)

        updateCheck()
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as CustomToolbar
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = resources.getString(R.string.gerammer)
        this.setSupportActionBar(toolbar.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Any item not matched here, including the home arrow enabled in setUpToolbar, falls through
     * to onBackPressed; every selection reports itself handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menu_help -> setUpGuide()

            R.id.menu_queue -> startActivity(Intent(this, DownloadQueue::class.java))

            R.id.menu_setting -> startActivity(Intent(this, SettingActivity::class.java))

            R.id.menu_logs -> {

                    startActivity(Intent(this, LogActivity::class.java))


            }
            else -> {
                onBackPressed()
            }
        }

        return true
    }

    private fun setUpGuide() {
        // One-step tutorial that highlights floatingActionButton; the listener callbacks are
        // empty, so finishing or cancelling has no further effect.
        TapTargetSequence(this)
            .targets(
                TapTarget.forView(findViewById(R.id.floatingActionButton)
                    , getString(R.string.str_packages), getString(R.string.str_you_can_go_to_packages))

                    .cancelable(true)

            )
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
    /**
     * Maps the stored rotation preference to requestedOrientation; a value matching none of the
     * three leaves the current orientation unchanged.
     */
    override fun setOrienatation() {
        val rotationStatues = SharedController.getScreenRotate(this)
        if (rotationStatues == RotationScreenController.PORTRATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else if (rotationStatues== RotationScreenController.LANSCAPE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else if (rotationStatues== RotationScreenController.AUTORORATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND

    }
    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate so the window starts in the stored orientation; onResume
        // applies it again so a change made in settings takes effect on return.
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grammer)
        findViewById<View>(R.id.include_Toolbar_spinner).visibility = View.VISIBLE
        init()
        SpinnerInitializer(this).setUpSpinner(findViewById<Spinner>(R.id.all_part_spinner),"grammer")
        setUpToolbar()
        // Starts the first data load; its result arrives later through onSuccess or onError.
        connectionCheck()

        findViewById<TextView>(R.id.book_btn).setOnClickListener {
            dialog()
        }

        // The `!!` throws if the stored flag comes back null. Once the flag is true, the bulk
        // download button and its divider are hidden for good.
        val isAllBookDownload:Boolean= SharedController.getisAllBookDownload(this)!!
        if (isAllBookDownload){
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
            findViewById<ImageView>(R.id.divider).visibility =View.GONE
        }


    findViewById<TextView>(R.id.floatingActionButton).setOnClickListener {

           // Request code 555; onActivityResult below tests resultCode, not requestCode, against
           // that value.
           startActivityForResult(Intent(this, PackageActivity::class.java),555)
        }

        findViewById<FrameLayout>(R.id.book_login_layout).setOnClickListener {
           startActivity(Intent(this@GrammerActivity, LoginActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        setOrienatation()
        findViewById<MyConstraint>(R.id.book_root).setBackgroundColor(AppContoller.backgroundColor)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Recreating the activity reruns onCreate, so the list is fetched again after
        // PackageActivity returns 555.
        if (resultCode == 555){
            recreate()
        }
    }
    /**
     * The negative button runs connectionCheck again, which reopens this dialog while still
     * offline. The offline button is added only when AppContoller.userManageType is false.
     */
    private fun showConnctionDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(this)
        builder.setMessage("اینترنت در دسترس نیست!!")
            .setNegativeButton("تلاش مجدد") { _, _ ->
                connectionCheck()
            }
        if (!AppContoller.userManageType) {
            builder.setPositiveButton("مشاهده آفلاین") { _, _ ->

                findViewById<TextView>(R.id.book_btn).visibility = View.GONE

                // Offline sources are tried in order: saved books from the database (offline model
                // true), then the last raw JSON cached by onSuccess and parsed with parsData. If
                // both are empty, nothing is shown.
                val listModel = DataBaseController.getAllBooks()
                if (listModel.isNotEmpty()){
                    setUpRecycler(listModel,true)
                }else{
                    val data = SharedController.getLastData(applicationContext)
                    if (data != null && data.isNotEmpty()){
                        val array = JSONArray(data)
                        val bookList = parsData(array)
                        setUpRecycler(bookList,false)
                    }
                }

            }
        }
        builder.show()
    }

    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        when (tag) {
            "all-book-tag" -> {
                val result = jsonArray.toString()

                // The raw array is cached before parsing so showConnctionDialog can rebuild the
                // list later without a network.
                SharedController.setLastData(applicationContext,result)
                val listType = object : TypeToken<List<BookModel>>() {

                }.type
                // The cast depends on Gson building an ArrayList for a List type token.
                bookList = API.gson.fromJson<Any>(jsonArray, listType) as ArrayList<BookModel>
                // progreedialog was created by allBookRequest before this request was sent, so it
                // is initialised here.
                progreedialog.dismiss()

                setUpRecycler(bookList,false)
            }
        }
    }

    override fun onSuccess(jsonArray: JSONArray, tag: String) {
    }

    /**
     * Only logs; success for book texts is handled inside DownloadText's own listener.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        when (tag) {
            "download-book-text-tag" -> {

                Log.i("qwe-dl-image",jsonObject.toString())

            }

        }
    }

    override fun onError(error: VolleyError, tag: String) {
        when (tag) {
            "download-book-text-tag" -> {

                Log.i("qwe-dl_err:",error.toString())
                // A failed text request advances the same counter as a success, so the count still
                // reaches the finish check.
                downloadFlagNumber++
                finishAllBookDownload(downloadFlagNumber)

            }
            "all-book-tag" -> {

                // Users who are not signed in fall back to AppContoller.defaultBooks when that
                // list exists, and return early without the error dialog.
                if (SharedController.getUserObject(this) == null){
                    val listModel = AppContoller.defaultBooks
                    if (listModel != null){
                        setUpRecycler(listModel as ArrayList<BookModel>,false)

                        progreedialog.dismiss()
                        return
                    }
                }

                Log.i("qwe", error.toString())
                AppContoller.logs.add("music: $error")
                progreedialog.dismiss()
                // Any exception thrown while building or showing the dialog, for instance when the
                // window is gone, is swallowed.
                try {


                    androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("خطا در برقراری ارتباط با سرور!!")
                        .setNegativeButton("تلاش مجدد") { _, _ ->
                            allBookRequest()
                        }
                        .setPositiveButton("مشاهده آفلاین") { _, _ ->
                            setUpRecycler(DataBaseController.getAllBooks(), true)
                            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
                        }.show()
                }catch (ignored: Exception){

                }

            }

        }
    }
    private fun allBookRequest() {

            // A fresh dialog each call, kept in progreedialog so that onSuccess or onError
            // dismisses the latest one.
            progreedialog = ProgressDialog(this)
            progreedialog.setMessage("درحال دریافت اطلاعات...")
            progreedialog.show()

            // The answer comes back through this activity's listener methods tagged
            // "all-book-tag"; the trailing 1 is the same value given to BookAdapter.
            api.bookRequest(SharedController.getUserKey(this), this, 1)



    }
    private fun connectionCheck() {
        if (Network.hasInternetConnection(this)) {

            allBookRequest()
        } else  {

            showConnctionDialog()
        }
    }

    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun updateCheck() {

        if (AppContoller.update_url.length > 0) {
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setMessage(getString(R.string.str_are_you_want_to_update_app))

            builder.setPositiveButton(getString(R.string.str_update)) { _, _ ->
                downloadUpdate()

            }

            builder.setNegativeButton(getString(R.string.str_later)) { dialog, _ ->
                dialog.dismiss()
            }


            if (!isDestroyed)
                builder.show()

        }

    }

    /**
     * Also overwrites the bookList field, so a later bulk download works on this parsed list.
     * Missing keys take the opt defaults: {"Id":3,"Title":"A"} gives Id 3, Title "A", empty
     * strings elsewhere, and IsActive false. An element that is not a JSONObject throws
     * ClassCastException.
     */
    private fun parsData(response: JSONArray):ArrayList<BookModel>{
        bookList = ArrayList()
        for (i in 0 until response.length()) {
            val objects = response.get(i) as JSONObject


            val Id = objects.optInt("Id")
            val BKey =objects.optString("BKey")
            val Title = objects.optString("Title")
            val TitleFa = objects.optString("TitleFa")
            val ImageUrl = objects.optString("ImageUrl")
            val LastUpdate = objects.optString("LastUpdate")
            val DescriptionFa = objects.optString("DescriptionFa")
            val DescriptionEn = objects.optString("DescriptionEn")
            val HasGlossary = objects.optBoolean("HasGlossary")
            val Writers = objects.optString("Writers")
            val Translators = objects.optString("Translators")
            val Publisher = objects.optString("Publisher")
            val IsActive = objects.optBoolean("IsActive")
            val BookType = objects.optInt("BookType")
            val AudioSource=objects.optString("AudioSource")



            bookList.add(BookModel(Id, BKey, Title, TitleFa, ImageUrl, LastUpdate,
                DescriptionFa, DescriptionEn, HasGlossary, Writers, Translators, Publisher, IsActive, BookType, AudioSource))
        }
        return bookList

    }
    /**
     * Confirmation dialog; only the positive button starts downloadAllBook.
     */
    private fun dialog(){
        AlertDialog.Builder(this)
            .setMessage("فقط بخش های فعال قابل دانلود می باشند.")
            .setPositiveButton("دانلود"){_,_ ->

                downloadAllBook()

            }
            .setNegativeButton("انصراف"){dialog,_ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Resets every counter and the image queue so that a repeated run counts from zero.
     */
    private fun downloadAllBook() {
        imageQueue = ArrayList()
        downloadFlagNumber = 0
        savedBookNumber = 0
        number = 0
        dialog = ProgressDialog(this)
        dialog.setMessage("در حال دریافت اطلاعات...")
        dialog.setCancelable(false)

        queueBookList = ArrayList()
        for (model in bookList) {
            // `== true` also skips books whose isActive is null.
            if (model.isActive == true)
                queueBookList.add(model)
        }
        // All requests go out at once and may answer in any order. With no active book nothing is
        // sent and finishAllBookDownload is never reached.
        for (model in queueBookList) {

            DownloadText(model)
        }


    }

    private fun DownloadText(model: BookModel) {
        val url="https://books.example/bookapi/pullbook?aKey=${AppContoller.akey}&bKey=${model.bkey}"
        Log.i("qwe","pullbook bKey=${model.bkey}")
        val myRequest:JsonObjectRequest = object :JsonObjectRequest(
            Request.Method.GET,url, null, Response.Listener { response ->

            val text = response.toString()
            // The whole response is mapped to ResponseModel; only a Success status is parsed
            // further.
            val responseModel=API.gson.fromJson(text, ResponseModel::class.java)
            if(responseModel.responseStatus==ResponseController.Success.value) {
                val objects = responseModel.result.toString()
                val result = JSONObject(objects)
                val Id = result.optInt("Id")
                val Title = result.optString("Title")
                val LastUpdate = result.optString("LastUpdate")
                val Image = result.optString("ImageUrl")
                val TitleFa=result.optString("TitleFa")
                val Description= result.optString("DescriptionFa")
                val EnDescription=result.optString("DescriptionEn")

                val list = result.optJSONArray("BookTexts")
                // The book cover goes into the queue first, followed by every image of every text
                // part.
                imageQueue.add(Image)

                    for (i in  0 until list!!.length()){
                        try {
                            val Obj = list.get(i) as JSONObject
                            // Elements that print as "null" are skipped, and any exception while
                            // reading one element only skips that element.
                            if (Obj.toString()!="null"){
                                val image = Obj.optJSONArray("Images") as JSONArray
                                for (i in  0 until image.length()){
                                    val imgObj = image.get(i) as JSONObject
                                    val imgUrl= imgObj.optString("ImageUrl")
                                    imageQueue.add(imgUrl)
                                    Log.i("ppoe1",imgUrl.toString())
                                }

                            }
                        }catch (ignored:Exception){ }
                    }
                if (list.length() != 0) {

                    for (i in  0 until list.length()){
                        val partObj = list.get(i) as JSONObject
                        val id = partObj.optInt("Id")
                        val partTitle = partObj.optString("Title")
                        val partImage =result.optString("ImageUrl")
                        val pictureObj=partObj.optJSONArray("Images")
                        val breakList=partObj.optJSONArray("BreakTimes")
                        val testList=partObj.optJSONArray("Tests")
                        val FileType=partObj.optInt("FileType",0)
                        val FileSize=partObj.optInt("FileSize",0)
                        val IsFullActive =partObj.optBoolean("IsFullActive")
                        // Only parts with IsFullActive are saved. Each value is removed and put
                        // back, so FileType and FileSize are written explicitly, as 0 when absent,
                        // before the part is serialised.
                        if (IsFullActive){
                            partObj.remove("Images")
                            partObj.remove("BreakTimes")
                            partObj.remove("Tests")
                            partObj.remove("FileType")
                            partObj.remove("FileSize")
                            partObj.put("Images",pictureObj)
                            partObj.put("BreakTimes",breakList)
                            partObj.put("Tests",testList)
                            partObj.put("FileType",FileType)
                            partObj.put("FileSize",FileSize)


                            // The entity's title field joins Title, TitleFa, DescriptionEn and
                            // DescriptionFa with "###"; for example "Verbs", "T", "E", "F" becomes
                            // "Verbs###T###E###F". The part is stored under its own id with the
                            // book's cover URL.
                            DataBaseController.saveTextOfChapter(BookEntity(null,Id,"$Title###$TitleFa###$EnDescription###$Description",
                                LastUpdate,0,Image,"","",0,""),id,partImage,partTitle,partObj.toString())

                        }
                    }
                }
                // Counts a Success answer even when none of its parts was saved.
                savedBookNumber++
            }else if (responseModel.responseStatus == ResponseController.UnAuthorize.value)
                // An UnAuthorize status only triggers API.checkUserToken; the book counts as
                // finished but not saved.
                API.checkUserToken(this@GrammerActivity)
            // Every answer advances the counter, whatever its status, and a network error does
            // so through onError, so the counter always reaches queueBookList.size.
            downloadFlagNumber++
            finishAllBookDownload(downloadFlagNumber)
        }, Response.ErrorListener { error ->
            Log.i("qwe-dl-image999:",error.toString())
            AppContoller.logs.add("bAdapter: $error")
            applicationContext.shortToast("خطا در اتصال به سرور")
            // Routes the failure through onError so the counter advances exactly as on a
            // successful answer.
            onError(error, "download-book-text-tag")

        }) {
            override fun getHeaders(): MutableMap<String, String> {
                // Each request carries the headers built by API.header for this activity.
                return API.header(this@GrammerActivity)
            }
        }
        // Tagged "download-book-text-tag", the same tag onError checks.
        AppContoller.addToRequestQueue(this,myRequest,"download-book-text-tag")
    }
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun downloadUpdate() {
        val uri = Uri.parse(AppContoller.update_url)
        /*Create a DownloadManager.Request with download's url.*/
        val request = DownloadManager.Request(uri)

        val downloadManager =
            getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        /*Filter What Network Type must download*/
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
        )

        /*Set Download Setting */
        request.setTitle("Data Download")
        request.setDescription("Android Data download using DownloadManager.")
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(
            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
        )
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            "downloadfileName"
        )
        request.setMimeType("*/*")

        /*add DownloadManager.Request in queue*/downloadManager.enqueue(request)

    }
    /**
     * This is called once per finished text download. The all-downloaded flag is set only when
     * every queued book was saved and the count is more than half of bookList; with 10 books, more
     * than 5. The image chain starts when the count equals queueBookList.size.
     */
    private fun finishAllBookDownload(downloadFlagNumber:Int){
        if(downloadFlagNumber >bookList.size/2 && savedBookNumber == queueBookList.size){
            SharedController.setisAllBookDownload(this,true)
        }
        // Example with 4 queued books: answers 1 to 3 only refresh the text notification, and the
        // 4th starts the image chain, hides the download button and tells the adapter to redraw.
        if (downloadFlagNumber == queueBookList.size){
            numberAllImage = imageQueue.size
            if (imageQueue.isNotEmpty()){
              // Only the head is requested here; imageRequest's callbacks start each following
              // image.
              imageRequest(imageQueue[0])
            }

            txtNotif(false)
            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
            findViewById<ImageView>(R.id.divider).visibility =View.GONE
            recyclerView.adapter?.notifyDataSetChanged()


        }else{

            txtNotif(true)
        }

    }
    /**
     * Uses notification id 4516311, the same id that onDestroy cancels; number++ passes the
     * current value and then increments it.
     */
    private fun imageNotif(isFinished:Boolean) {
        Log.i("ppoe6","8451452")
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ImageDownloaderNotifification.DownloadNotif26(this,"دانلود عکس ها","4516312","دانلود عکس",4516311, number++,numberAllImage,isFinished)
        } else {
            ImageDownloaderNotifification.DownloadNotif(this,"دانلود عکس ها","4516312","دانلود عکس",4516311, number++,numberAllImage,isFinished)

        }
    }
    /**
     * Progress is downloadFlagNumber out of bookList.size, meaning all books and not only the
     * active ones; with 10 books of which 4 are active, the last update reads 4 of 10.
     */
    private fun txtNotif(isFinished: Boolean) {
        Log.i("ppoe6","8451452")
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
          TxtDownloaderNotifification.DownloadNotif26(this,"دانلود گرامر ها","4516312","دانلود متن",4516312, downloadFlagNumber,bookList.size,isFinished)
      } else {
          TxtDownloaderNotifification.DownloadNotif(this,"دانلود گرامر ها","4516312","دانلود متن",4516312, downloadFlagNumber,bookList.size,isFinished)

      }
    }
    /**
     * Strictly sequential: success and failure both remove the head and request the new head, so
     * one bad URL does not stop the chain. With [A,B,C], A succeeds and B is requested, B fails
     * and C is requested, C succeeds and the final notification shows finished.
     */
    private fun imageRequest(ImageUrl: String) {
        val request= ImageRequest(ImageUrl,
            Response.Listener<Bitmap> { response ->
                Log.i("qwe-dlImage",ImageUrl)
                // The bitmap, decoded at most 200 by 200, is stored as a string keyed by its URL.
                DataBaseController.saveImage(ImageUrl,ConvertBitmap.BitMapToString(response))
                imageQueue.removeAt(0)
                if (imageQueue.size == 0){
                    imageNotif(false)
                }else{
                    imageNotif(true)
                    imageRequest(imageQueue[0])
                }
            }, 200,200, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888,
            Response.ErrorListener {
                imageQueue.removeAt(0)
                if (imageQueue.size == 0){
                    imageNotif(false)
                }else{
                    imageNotif(true)
                    imageRequest(imageQueue[0])
                }
            })
        AppContoller.addToRequestQueue(this, request)

    }
    private fun visibleBtn() {
        findViewById<TextView>(R.id.floatingActionButton).visibility = View.VISIBLE
        val render = Render(this)
        render.setDuration(130)
        render.setAnimation(Slide.InUp(findViewById<TextView>(R.id.floatingActionButton)))
        render.start()
    }

    private fun goneBtn() {
        loading = true
        val render = Render(this)
        render.setDuration(130)
        render.setAnimation(Slide.OutDown(findViewById<TextView>(R.id.floatingActionButton)))
        render.start()
        Handler(Looper.getMainLooper()).postDelayed({ findViewById<TextView>(R.id.floatingActionButton).visibility = View.GONE }, 150)
    }


    /**
     * Cancels the download notifications before the activity goes away; a failure there is only
     * logged.
     */
    override fun onDestroy() {
        try {
            val notificationManager: NotificationManager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(4516311)
            notificationManager.cancel(45163)
        } catch (e: Exception) {
            Log.i("ppoe5", "8523")
        }

        super.onDestroy()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
