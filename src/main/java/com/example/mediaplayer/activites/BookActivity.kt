/*
 * Shows the user's book list and can bulk-download every active book's chapter texts and images
 * for offline use. The list comes from the API through the ArrayRequestListener callbacks. If
 * there is no connection or the request fails, it falls back to books in the database, the last
 * cached JSON, or default books. A bulk download runs in two phases: DownloadText fetches each
 * active book at once and gathers image URLs into imageQueue. When downloadFlagNumber reaches
 * queueBookList.size, finishAllBookDownload starts imageRequest, which fetches the queued images
 * one after another. bookList must be filled, by onSuccess or parsData, before downloadAllBook
 * runs.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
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
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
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

/**
 * Receives the book list through the JsonArray onSuccess and onError callbacks, dispatched on the
 * request tag.
 */
class BookActivity : AppCompatActivity(), OrientationListener , ArrayRequestListener {

    /**
     * Replaced wholesale by onSuccess or parsData; downloadAllBook filters it, and txtNotif uses
     * its full size as the progress maximum.
     */
    lateinit var bookList: ArrayList<BookModel>
    private lateinit var recyclerView: RecyclerView
    lateinit var api: API
    lateinit var dialog: ProgressDialog
    /**
     * Active books of the current bulk download; its size is the count downloadFlagNumber must
     * reach before the image phase starts.
     */
    lateinit var queueBookList: ArrayList<BookModel>
    var downloadFlagNumber: Int = 0
    /**
     * Counts only books whose text response had a success status, so it can stay below
     * downloadFlagNumber when some requests fail.
     */
    var savedBookNumber: Int = 0
    /**
     * FIFO of image URLs; index 0 is always the image currently being fetched, and it is removed
     * when that fetch succeeds or fails.
     */
    lateinit var imageQueue: ArrayList<String>
    lateinit var progreedialog: ProgressDialog
    /**
     * Snapshot of the queue size taken when the text phase ends, used as the image notification's
     * maximum while the queue shrinks.
     */
    var numberAllImage = 0
    /**
     * Image progress, post-incremented by every imageNotif call and reset to 0 by downloadAllBook.
     */
    var number = 0
    private var loading: Boolean = true

    /**
     * Fetches one book with its chapters, keyed by the app key and the model's bkey. It queues the
     * cover and chapter image URLs, then saves each fully active chapter to the database. Every
     * answer, success or error, advances downloadFlagNumber exactly once.
     */
    private fun DownloadText( model: BookModel) {
        var url = "https://api.example/bookapi/pullbook?aKey="+ AppContoller.akey +"&bKey=${model.bkey}"
        Log.i("qwe" , url)
        var request = object : JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener {
                // The envelope is parsed first; its result holds the book object as a JSON string,
                // which is parsed again below.
                var status = API.gson.fromJson(it.toString() , ResponseModel::class.java)
                if (status.responseStatus == ResponseController.Success.value){

                    var objectData =JSONObject(status.result.toString())

                    var id = objectData.optInt("Id")
                    var title = objectData.optString("Title")
                    var LastUpdate = objectData.optString("LastUpdate")
                    var ImageUrl = objectData.optString("ImageUrl")
                    var TitleFa = objectData.optString("TitleFa")
                    var DescriptionFa = objectData.optString("DescriptionFa")
                    var DescriptionEn = objectData.optString("DescriptionEn")
                    var BookTexts = objectData.optJSONArray("BookTexts")
                    // The cover URL goes in first, so it is the first image fetched later.
                    imageQueue.add(ImageUrl)
                    // The response must carry a BookTexts array. Any chapter whose Images cannot
                    // be read as an array throws inside the try and is skipped, so one bad chapter
                    // costs only its own images.
                    for (j in 0..BookTexts!!.length()-1){
                        try {
                            val images =BookTexts.get(j) as JSONObject
                            if (images.toString() != "null"){
                                var Images = images.optJSONArray("Images") as JSONArray
                                for (l in 0..Images.length()-1){
                                    val imagesWithin = Images.get(l) as JSONObject
                                    val url = imagesWithin.optString("ImageUrl")
                                    imageQueue!!.add(url)
                                    Log.i("ppoe1" , url)
                                }
                            }
                        }catch (e:Exception){}

                    }

                    val size = BookTexts.length()
                    if (size != 0) {

                        // A second pass over the same chapters; only chapters with IsFullActive
                        // true are stored, the rest are ignored.
                        for (i in 0..size - 1) {

                            val objects = BookTexts.get(i) as JSONObject

                            val chapterId = objects.optInt("Id")
                            val chapterTitle = objects.optString("Title")
                            // Reads the book's cover ImageUrl from objectData, not the chapter's,
                            // so every saved chapter carries the cover URL.
                            val url = objectData.optString("ImageUrl")
                            val Images = objects.optJSONArray("Images")
                            val breakTimes = objects.optJSONArray("BreakTimes")
                            val tests = objects.optJSONArray("Tests")

                            var FileType = objects.optInt("FileType" , 0)
                            var filesize = objects.optInt("FileSize" , 0)

                            var isActive =objects.optBoolean("IsFullActive")
                            if (isActive){

                                // Removing and re-putting these five fields keeps their values as
                                // read, but FileType and FileSize are written as 0 when absent.
                                // Per org.json, putting a null array drops that key. The resulting
                                // string is what gets saved.
                                objects.remove("Images")
                                objects.remove("BreakTimes")
                                objects.remove("Tests")
                                objects.remove("FileType")
                                objects.remove("FileSize")

                                objects.put("Images" , Images)
                                objects.put("BreakTimes" , breakTimes)
                                objects.put("Tests" , tests)
                                objects.put("FileType" , FileType)
                                objects.put("FileSize" , filesize)

                                // The four title and description strings are packed into one field
                                // joined by "###", e.g. "Title###TitleFa###DescEn###DescFa". The
                                // real chapter id goes to saveTextOfChapter separately, so
                                // chapterId here stays 0.
                                val book = BookEntity(bookId = id , title = title + "###" + TitleFa +
                                        "###" + DescriptionEn + "###" + DescriptionFa , date =  LastUpdate , number = 0, imageUrl = ImageUrl, audioName = "", address = "", chapterId = 0, text = "")
                                DataBaseController.saveTextOfChapter(book , chapterId , url , chapterTitle , objects.toString())
                            }
                        }
                    }
                    // Runs once per successfully answered book, even when none of its chapters was
                    // active.
                    savedBookNumber++

                }else if (status.responseStatus == ResponseController.UnAuthorize.value){
                    // An unauthorized answer only triggers the token check; the book still counts
                    // as answered below.
                    API.checkUserToken(this@BookActivity)
                }
                // Each answered book text adds one, whatever its status, and the onError branch for
                // the same tag adds one for a failure. The total is then compared with
                // queueBookList.size.
                downloadFlagNumber++
                finishAllBookDownload(downloadFlagNumber)

            }, Response.ErrorListener {
                // A network failure shows a toast and hands off to onError with this tag, which
                // does the counting for this book.
                Log.i("qwe-dl-image999:", it.toString())
                AppContoller.logs.add("bAdapter: " +it.toString())
                applicationContext.shortToast("خطا در اتصال به سرور")
                onError(it, "download-book-text-tag")

            }){

            // Each request sends the headers built by API.header for this activity.
            override fun getHeaders(): MutableMap<String, String> {
                return API.header(this@BookActivity)
            }
        }
        // The tag must match the "download-book-text-tag" branch in onError for failures to be
        // counted.
        AppContoller.addToRequestQueue(this,request ,"download-book-text-tag")
    }

    /**
     * Shows a progress dialog and asks for the book list from offset 0. The "all-book-tag"
     * branches of onSuccess and onError dismiss the dialog.
     */
    private fun allBookRequest() {
        progreedialog= ProgressDialog(this)
        progreedialog.setMessage("درحال دریافت اطلاعات...")
        progreedialog.show()

        api.bookRequest(SharedController.getUserKey(this) , this , 0)
    }

    /**
     * Used by onCreate and by the retry button of the offline dialog, so each retry checks the
     * connection again before requesting.
     */
    private fun connectionCheck() {
        if (Network.hasInternetConnection(this)) {
            allBookRequest()
        } else {
            showConnctionDialog()
        }
    }

    /**
     * Confirmation step before a bulk download; only the positive button starts downloadAllBook.
     */
    private fun dialog() {
        android.app.AlertDialog.Builder(this)

                .setMessage("فقط بخش های فعال قابل دانلود می باشند.")

                .setPositiveButton("دانلود", { dialogInterface, i ->
                    downloadAllBook()
                })
                .setNegativeButton("انصراف", { dialogInterface, i ->
                    dialogInterface.dismiss()
                })
                .show()

    }

    /**
     * Resets all counters and queues so a repeated run starts from zero. It then issues one text
     * request per active book at once, and the answers may arrive in any order. With no active
     * books, nothing is requested and finishAllBookDownload never runs.
     */
    private fun downloadAllBook() {
        imageQueue = ArrayList()
        downloadFlagNumber = 0
        savedBookNumber = 0
        number = 0
        dialog = ProgressDialog(this)
        dialog.setMessage("در حال دریافت اطلاعات...")
        dialog.setCancelable(false)

        queueBookList =ArrayList()

        val size =bookList.size -1
        for (i in 0..size){
            var model = bookList.get(i)
            val active =model.isActive
            // isActive may be null; only an explicit true puts the book in the queue.
            if (active != null && active){
                queueBookList.add(model)
            }
        }

        for (i in queueBookList){
            DownloadText(i)
        }
    }

    /**
     * Hands update_url to the system DownloadManager, which saves it into the public Downloads
     * directory over Wi-Fi or mobile data. It shows a notification while running and after
     * completion.
     */
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun downloadUpdate() {
        val uri = Uri.parse(AppContoller.update_url)
        val downloadmanager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle("Data Download")
        request.setDescription("Android Data download using DownloadManager.")
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloadfileName")
        request.setMimeType("*/*")
        downloadmanager.enqueue(request)
    }

    /**
     * Called after every text answer with the current count, which shadows the field of the same
     * name. With 3 active books, answers 1 and 2 only update the progress notification; answer 3
     * starts the image chain, posts the final notification, hides the button and divider, and
     * refreshes the list.
     */
    private fun finishAllBookDownload(downloadFlagNumber: Int) {

        // The flag is set only once every queued book has answered and been saved, and only when
        // that is more than half of the whole list (not the active subset): with 10 books, more than 5.
        if (downloadFlagNumber > (bookList.size / 2) && savedBookNumber == queueBookList.size)
            SharedController.setisAllBookDownload(this, true)

        if (downloadFlagNumber == queueBookList.size) {

             numberAllImage = imageQueue!!.size

            if (!imageQueue!!.isEmpty()) {
                // Only the head is requested here; imageRequest fetches the rest one at a time
                // from its own callbacks.
                imageRequest(imageQueue!!.get(0))
            }
            txtNotif(false)

            findViewById<TextView>(R.id.book_btn).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.divider).visibility = View.GONE
            recyclerView.adapter?.notifyDataSetChanged()
        } else {
            txtNotif(true)
        }
    }

    /**
     * Slides the floating button out over 130 ms, then hides it after 150 ms so the view stays
     * visible until the animation ends.
     */
    private fun goneBtn() {

        loading = true

        val anim = Render(this)
        anim.setDuration(130)
        anim.setAnimation(Slide.OutDown(findViewById<TextView>(R.id.floatingActionButton)))
        anim.start()

        Handler().postDelayed({
            findViewById<TextView>(R.id.floatingActionButton).visibility = View.GONE

        }, 150)
    }

    /**
     * Posts image progress with number (post-incremented) out of numberAllImage; check is true
     * while more images remain. On Android 8.0 (O) and later the 26 variant is used.
     */
    private fun imageNotif(check: Boolean) {
        Log.i("ppoe6", "8451452")

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ImageDownloaderNotifification.DownloadNotif26(this, "دانلود عکس ها", "4516312", "دانلود عکس", 4516311
                    , number++, numberAllImage, check)
        } else {
            ImageDownloaderNotifification.DownloadNotif(this, "دانلود عکس ها", "4516312", "دانلود عکس", 4516311
                    , number++, numberAllImage, check)

        }
    }

    /**
     * Fetches one image decoded to at most 200x200 in ARGB_8888 and stores it as a string keyed by
     * its URL. url must equal imageQueue[0], since both callbacks drop the head. A failed image is
     * skipped, not retried. With 3 URLs the notifications report 0, 1 and then 2 finished.
     */
    private fun imageRequest(url: String) {
        val request = ImageRequest(url, Response.Listener {
            Log.i("qwe-dlImage", url)
             DataBaseController.saveImage(url , ConvertBitmap.BitMapToString(it))
            imageQueue.removeAt(0)

            if (imageQueue.size==0)
                imageNotif(false)
            else {
                imageNotif(true)
                imageRequest(imageQueue[0])
            }

        }, 200, 200, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, Response.ErrorListener {
            imageQueue.removeAt(0)

            if (imageQueue.size==0)
                imageNotif(false)
            else {
                imageNotif(true)
                imageRequest(imageQueue[0])
            }
        })
        AppContoller.addToRequestQueue(this, request)
    }

    /**
     * Must run after setContentView and before connectionCheck, because the request and its
     * callbacks use api and recyclerView. The download button is hidden when no user object is
     * stored.
     */
    private fun init() {
        api = API(this)
        recyclerView = findViewById(R.id.book_recycler)

        if (SharedController.getUserObject(this) == null)
            findViewById<TextView>(R.id.book_btn).setVisibility(View.GONE)
    }

    /**
     * Rebuilds bookList from a raw JSON array. Missing fields take the opt defaults (0, empty
     * string, false), and the same list is returned so later bulk downloads work on it.
     */
    private fun parsData(response: JSONArray): ArrayList<BookModel> {
        bookList = ArrayList()

        val size = response.length()

        for (i in 0..size - 1) {
            val objects = response.get(i) as JSONObject
            val id = objects.optInt("Id")
            val BKey = objects.optString("BKey")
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
            var AudioSource =objects.optString("AudioSource")

            bookList!!.add(BookModel(id,BKey,Title,TitleFa,ImageUrl, LastUpdate,DescriptionFa, DescriptionEn,HasGlossary, Writers,Translators,Publisher,IsActive,BookType,AudioSource))
        }
        return bookList!!
    }

    /**
     * Runs a one-step tour of the floating button. A tap on the outer circle counts as cancel, and
     * continueOnCancel lets the sequence end normally; all three listener callbacks do nothing.
     */
    private fun setUpGuide() {
        TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById(R.id.floatingActionButton), "پکیج ها", "با کلیک بر روی این دکمه می توانید وارد صفحه پکیج ها شوید")
                        .cancelable(true))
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
     * Installs a new adapter and layout manager on every call. showType is true for books read
     * from the database and false for network, cached or default books. Each call also runs
     * updateCheck.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun setUpRecycler(bookList: ArrayList<BookModel>, showType: Boolean) {
        recyclerView.adapter = BookAdapter(this , bookList

                ,showType , 0 )
        var lay =LinearLayoutManager(this)
        recyclerView.layoutManager =lay

        updateCheck()
    }

    /**
     * The custom view wraps the real toolbar, which becomes the action bar with a white title and
     * a back arrow.
     */
    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = resources.getString(R.string.booklist)
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    /**
     * Retry calls connectionCheck again. The offline option appears only when userManageType is
     * false. It prefers books stored in the database and otherwise parses the last cached list. If
     * both are empty, no list is shown.
     */
    private fun showConnctionDialog() {
        var builder = AlertDialog.Builder(this)
        builder.setMessage("اینترنت در دسترس نیست!!")

                .setNegativeButton("تلاش مجدد") { dialogInterface, i ->
                    connectionCheck()
                }

        if (!(AppContoller.userManageType)) {
            builder.setPositiveButton("مشاهده آفلاین") { dialogInterface, i ->
                findViewById<TextView>(R.id.book_btn).visibility = View.GONE
                var list = DataBaseController.getAllBooks()
                if (!list.isEmpty())
                    setUpRecycler(list, true)
                else {

                    // Stored by onSuccess before parsing, so the raw array can be parsed here
                    // without a connection.
                    if (SharedController.getLastData(applicationContext) !=null && SharedController.getLastData(applicationContext)!!.isNotEmpty()) {
                        val array = JSONArray(SharedController.getLastData(applicationContext))
                        setUpRecycler(parsData(array), false)
                    }
                }

            }
        }

        builder.show()
    }

    /**
     * Reports downloadFlagNumber out of bookList.size, the whole list rather than the active
     * subset. With 10 books of which 4 are active, the final notification shows 4 of 10.
     */
    private fun txtNotif(check: Boolean) {
        Log.i("ppoe6", "8451452")

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            TxtDownloaderNotifification.DownloadNotif26(this, "دانلود کتاب ها", "4516312", "دانلود متن", 4516312
                    , downloadFlagNumber, bookList.size, check)
        } else {
            TxtDownloaderNotifification.DownloadNotif(this, "دانلود کتاب ها", "4516312", "دانلود متن", 4516312
                    , downloadFlagNumber, bookList.size, check)
        }
    }

    /**
     * Offers the update only when update_url is non-empty. The dialog cannot be dismissed by
     * tapping outside, and it is not shown once the activity is destroyed, since this runs from
     * network callbacks that may arrive late.
     */
    @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
    private fun updateCheck() {
        if (AppContoller.update_url.length > 0) {
            var alert =androidx.appcompat.app.AlertDialog.Builder(this)
            alert.setCancelable(false)
            alert.setMessage("آیا میخواهید برنامه خود را بروزرسانی کنید؟")
            alert.setPositiveButton("بروزرسانی") { x, v ->
                downloadUpdate()
            }
            alert.setNegativeButton("بعدا") { x, v ->
                x.dismiss()
            }

            if (!isDestroyed)
                alert.show()
        }
    }

    /**
     * The button is made visible before sliding in, or the animation would run on a hidden view.
     */
    private fun visibleBtn() {

        findViewById<TextView>(R.id.floatingActionButton).visibility = View.VISIBLE
        val anim = Render(this)
        anim.setDuration(130)
        anim.setAnimation(Slide.InUp(findViewById<TextView>(R.id.floatingActionButton)))
        anim.start()
    }

    /**
     * A result code of 555 rebuilds the activity, which runs onCreate again and requests the book
     * list anew.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 555)
            recreate()
    }

    /**
     * Orientation is requested before super.onCreate so the first layout already uses it. init
     * must come before connectionCheck, which may start the request right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)
        findViewById<View>(R.id.include_Toolbar_spinner).visibility = View.VISIBLE
        init()

        var spinnerAdapter = SpinnerInitializer(this)
        spinnerAdapter.setUpSpinner(findViewById<Spinner>(R.id.all_part_spinner), "book")
        setUpToolbar()
        connectionCheck()

        findViewById<TextView>(R.id.book_btn).setOnClickListener {
            dialog()
        }
        // Once a bulk download has finished (see finishAllBookDownload), the button stays hidden
        // on later launches.
        val isAllBookDownload=SharedController.getisAllBookDownload(this)!!
        if (isAllBookDownload){
            findViewById<TextView>(R.id.book_btn).visibility =View.GONE
            findViewById<AppCompatImageView>(R.id.divider).visibility =View.GONE
        }
        findViewById<TextView>(R.id.floatingActionButton).setOnClickListener {
            val intent = Intent(this , PackageActivity::class.java)
            startActivityForResult(intent , 555)
        }

        findViewById<FrameLayout>(R.id.book_login_layout).setOnClickListener {
            startActivity(Intent(this , LoginActivity::class.java))
        }

    }

    /**
     * Inflates the main menu; onOptionsItemSelected handles its items.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }




    /**
     * Cancels the two notifications by id and closes the list dialog. Any exception during this
     * cleanup is logged and dropped, so super.onDestroy always runs.
     */
    override fun onDestroy() {
        try {
            var manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(4516311)
            manager.cancel(45163)

            if (this::progreedialog.isInitialized && progreedialog.isShowing) {
                progreedialog.dismiss()
            }
            progreedialog.cancel()
        }catch (e:Exception){
            Log.i("ppoe5" , "8523")

        }
        super.onDestroy()
    }

    /**
     * For the list request, a user without a stored user object sees the default books when those
     * exist. Otherwise the user gets a retry or offline dialog. A failed book text only advances
     * the download count.
     */
    override fun onError(error: VolleyError, tag: String) {
        when(tag) {
            "all-book-tag"->{
                if (SharedController.getUserObject(this) == null){
                    if (AppContoller.defaultBooks !=null){
                        setUpRecycler(AppContoller.defaultBooks as ArrayList<BookModel> , false)
                        if (this::progreedialog.isInitialized && progreedialog.isShowing) {
                            progreedialog.dismiss()
                        }
                        return
                    }
                }
                Log.i("qwe" , error.toString())
                AppContoller.logs.add("book: " +error.toString())
                if (this::progreedialog.isInitialized && progreedialog.isShowing) {
                    progreedialog.dismiss()
                }

                // Building or showing the dialog can fail when the callback arrives after the
                // activity is gone; the exception is swallowed.
                try {
                    var builder = AlertDialog.Builder(this)
                    builder.setMessage("خطا در برقراری ارتباط با سرور!!")
                            .setNegativeButton("تلاش مجدد") { dialogInterface, i ->
                                allBookRequest()
                            }
                            .setPositiveButton("مشاهده آفلاین") { dialogInterface, i ->
                                setUpRecycler(DataBaseController.getAllBooks(), true)
                                findViewById<TextView>(R.id.book_btn).visibility = View.GONE
                            }
                            .show()
                }catch (e:Exception){}
            }
            "download-book-text-tag" ->{
                Log.i("qwe-dl_err:", error.toString())
                // Pre-increment, so the failure counts as an answer before completion is checked;
                // without it the image phase would never start after any failed book.
                finishAllBookDownload(++downloadFlagNumber)
            }
        }
    }

    /**
     * Any other item, including the toolbar's back arrow, goes back. Every selection returns true,
     * so the event is treated as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_setting ->

                startActivity(Intent(this, SettingActivity::class.java))

            R.id.menu_help ->
                setUpGuide()

            R.id.menu_queue ->
                startActivity(Intent(this, DownloadQueue::class.java))

            R.id.menu_logs ->
                startActivity(Intent(this , LogActivity::class.java))

            else -> onBackPressed()
        }
        return true
    }

    /**
     * Only forwards to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Reapplied on every resume so orientation and background changes made on other screens show
     * on return.
     */
    override fun onResume() {
        super.onResume()
        setOrienatation()
        findViewById<MyConstraint>(R.id.book_root).setBackgroundColor(AppContoller.backgroundColor)
    }

    /**
     * The raw array is cached before parsing so the offline dialog can rebuild the list later.
     * Gson builds an ArrayList for a List type, which the cast relies on.
     */
    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        when(tag) {
            "all-book-tag"->{

                SharedController.setLastData(applicationContext, jsonArray.toString())

                val myType= object : TypeToken<List<BookModel?>?>() {}.type
                bookList = API.gson.fromJson<Any>(jsonArray, myType) as ArrayList<BookModel>
                if (this::progreedialog.isInitialized && progreedialog.isShowing) {
                    progreedialog.dismiss()
                }
                setUpRecycler(bookList, false)
            }
        }
    }

    /**
     * Maps the stored rotation setting to a requested orientation; auto-rotate uses
     * SCREEN_ORIENTATION_BEHIND, and any other stored value leaves the orientation unchanged.
     */
    override fun setOrienatation() {
        if (SharedController.getScreenRotate(this) == RotationScreenController.PORTRATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        else if (SharedController.getScreenRotate(this) == RotationScreenController.LANSCAPE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        else if (SharedController.getScreenRotate(this) == RotationScreenController.AUTORORATE.value)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
    }

    /**
     * Book text responses come through DownloadText's own listener; this callback only logs.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        when (tag){
            "download-book-text-tag" ->
            {
                Log.i("qwe-dl-image" , jsonObject.toString())
            }

        }
    }

    /**
     * No request handled here answers with an org.json array, so this callback does nothing.
     */
    override fun onSuccess(jsonArray: JSONArray, tag: String) {
    }


}
