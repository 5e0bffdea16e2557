/*
 * Shows the music book list from the server and lets a signed-in user bulk-download the active
 * books for offline reading. onCreate sets the orientation, wires the views and either requests
 * the list through API.bookRequest, whose answers come back to onSuccess or onError under
 * "all-book-tag", or offers an offline view from the database or the last cached JSON. A bulk run
 * goes downloadAllBook, then DownloadText for each active book, then finishAllBookDownload, which
 * tallies finished books in shared counter fields. Once every book has answered, imageRequest
 * drains imageQueue one URL at a time, and txtNotif and imageNotif report progress as
 * notifications.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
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

import kotlinx.android.synthetic.main.activity_music.*

import org.json.JSONArray
import org.json.JSONObject

import render.animations.Render
import render.animations.Slide

class MusicActivity : AppCompatActivity(), OrientationListener, ArrayRequestListener {
    /**
     * The current book list, replaced by onSuccess and by parsData. downloadAllBook and
     * finishAllBookDownload read it, so it must be assigned before a bulk download starts.
     */
    lateinit var bookList: ArrayList<BookModel>
    private lateinit var recyclerView: RecyclerView
    lateinit var progreedialog: ProgressDialog
    lateinit var api: API
    /**
     * Counts books whose text request has ended, by success or by error. downloadAllBook resets
     * it, and it is the numerator in txtNotif.
     */
    var downloadFlagNumber = 0
    /**
     * Counts only books whose response had Success status. It is compared with queueBookList.size
     * to decide whether the whole set was saved.
     */
    var savedBookNumber = 0
    lateinit var queueBookList: ArrayList<BookModel>
    /**
     * URLs still to fetch. The head is always the request in flight, because imageRequest removes
     * index 0 when a request ends.
     */
    lateinit var imageQueue: ArrayList<String>
    lateinit var dialog: ProgressDialog
    /**
     * Total image count taken when the text stage completes, used as the denominator in imageNotif
     * while the queue shrinks.
     */
    var numberAllImage = 0
    var number = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the requested orientation is in place before the layout
        // is inflated.
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music)
        include_Toolbar_spinner.visibility=View.VISIBLE
        // Must run before connectionCheck, because allBookRequest uses the api instance that init
        // creates.
        init()
        val spinner = SpinnerInitializer(this)
        spinner.setUpSpinner(
            all_part_spinner,
            "music"
        )
        setUpToolbar()
        connectionCheck()

        book_btn.setOnClickListener {
            dialog()
        }

        // Throws if no flag is stored. Once a bulk download has finished, the
        // bulk download button and its divider stay hidden.
        val flag = SharedController.getisAllBookDownload(this)!!
        if (flag) {
            book_btn.visibility = View.GONE
            divider.visibility = View.GONE
        }

        // Opens the package screen with request code 555. onActivityResult reacts to the returned
        // result code.
        floatingActionButton.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@MusicActivity,
                    PackageActivity::class.java
                ), 555
            )
        }

        book_login_layout.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
}

override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Recreating reruns onCreate, so the list is fetched again and the button visibility is
    // re-evaluated.
    if (resultCode == 555) {
        recreate()
    }
}

/**
 * Reports text progress as downloadFlagNumber out of bookList.size, with isQueue true while
 * requests are still outstanding. DownloadNotif26 is used from Android 8.0 (O), where
 * notifications need a channel, and DownloadNotif is used below that.
 */
private fun txtNotif(isQueue: Boolean) {
    Log.i("ppoe6", "8451452")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        TxtDownloaderNotifification.DownloadNotif26(
            this@MusicActivity,
            "دانلود موزیک ها",
            "4516312",
            "دانلود متن",
            4516312,
            downloadFlagNumber,
            bookList.size,
            isQueue
        )
    } else {
        TxtDownloaderNotifification.DownloadNotif(
            this@MusicActivity,
            "دانلود موزیک ها",
            "4516312",
            "دانلود متن",
            4516312,
            downloadFlagNumber,
            bookList.size,
            isQueue
        )
    }
}

/**
 * number is passed and then incremented, so the first finished image reports 0. With three images
 * the calls report 0, 1 and 2 out of 3.
 */
private fun imageNotif(isQueue: Boolean) {
    Log.i("ppoe6", "8451452")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ImageDownloaderNotifification.DownloadNotif26(
            this@MusicActivity,
            "دانلود عکس ها",
            "4516312",
            "دانلود عکس",
            4516311,
            number++,
            numberAllImage,
            isQueue
        )
    } else {
        ImageDownloaderNotifification.DownloadNotif(
            this@MusicActivity,
            "دانلود عکس ها",
            "4516312",
            "دانلود عکس",
            4516311,
            number++,
            numberAllImage,
            isQueue
        )
    }
}

/**
 * Pulls one book by its bkey. It queues the cover and chapter image URLs, stores each fully active
 * chapter and counts the book as done. Every answer and every failure advances downloadFlagNumber.
 */
private fun DownloadText(bookModel: BookModel) {
    // The app key from AppContoller and the book's bkey are sent as query parameters.
    var url: String = "https://api.example/bookapi/pullbook?aKey=" + AppContoller.akey + "&bKey=" + bookModel.bkey
    Log.i("qwe", url)

    val jsonObjectreq = object : JsonObjectRequest(Request.Method.GET, url, null, Response.Listener { response: JSONObject ->
            val responseString = response.toString()
            // The response is mapped through Gson to read the status, then result is serialized
            // again and parsed with org.json to reach the nested book fields.
            val responseModel: ResponseModel = API.gson.fromJson(responseString, ResponseModel::class.java)
            if (responseModel.responseStatus == ResponseController.Success.value) {
                val result = responseModel.result.toString()
                val getBook = JSONObject(result)
                val bookId = getBook.optInt("Id")
                val bookTitle = getBook.optString("Title")
                val bookLastUpdate = getBook.optString("LastUpdate")
                val bookImage = getBook.optString("ImageUrl")
                val bookTitleFa = getBook.optString("TitleFa")
                val bookDescriptionFa = getBook.optString("DescriptionFa")
                val bookDescriptionEn = getBook.optString("DescriptionEn")
                val BookText = getBook.optJSONArray("BookTexts")

                // The cover goes in first, so it is the first image downloaded once the text stage
                // finishes.
                imageQueue.add(bookImage)

                // queue the images of every chapter for download
                for (i in 0 until BookText.length()) {
                    try {
                        // An entry that is not a JSON object fails the cast and is skipped by the
                        // outer catch. A chapter without an Images array only loses its images,
                        // through the inner catch.
                        val getArray = BookText.get(i)
                        if (getArray == null) continue
                        val getText = getArray as JSONObject
                        try {
                            if (getText.toString() != "null") {
                                val pic = getText.optJSONArray("Images")
                                for (j in 0 until pic.length()) {
                                    val image = pic.get(j) as JSONObject
                                    val imageUrl = image.optString("ImageUrl")
                                    imageQueue.add(imageUrl)
                                    Log.i("ppoe1", imageUrl.toString())
                                }
                            }
                        } catch (ex: Exception) {
                        }
                    } catch (ex: Exception) {
                        continue
                    }
                }

                // Second pass over the same array, this time storing chapters. Unlike the first
                // pass, a non-object entry here is not caught.
                if (BookText.length() != 0) {
                    for (i in 0 until BookText.length()) {

                        val getText = BookText.get(i) as JSONObject
                        val bookTextId = getText.optInt("Id")
                        val chapterTitle = getText.optString("Title")
                        val bookImages = getBook.optString("ImageUrl")
                        val images = getText.optJSONArray("Images")
                        val time = getText.optJSONArray("BreakTimes")
                        val test = getText.optJSONArray("Tests")
                        val fileType = getText.optInt("FileType", 0)
                        val fileSize = getText.optInt("FileSize", 0)

                        // Only fully active chapters are stored, and inactive ones are skipped
                        // silently.
                        if (getText.optBoolean("IsFullActive")) {
                            // Removing and re-putting these keys makes FileType and FileSize
                            // always present, defaulting to 0 through optInt. For example, a
                            // chapter without FileSize is stored with FileSize 0. The three arrays
                            // are written back as they were read.
                            getText.remove("Images")
                            getText.remove("BreakTimes")
                            getText.remove("Tests")
                            getText.remove("FileType")
                            getText.remove("FileSize")

                            getText.put("Images", images)
                            getText.put("BreakTimes", time)
                            getText.put("Tests", test)
                            getText.put("FileType", fileType)
                            getText.put("FileSize", fileSize)

                            // The title packs four fields, English title, Persian title, English
                            // description and Persian description, joined by "###", such as
                            // "A###B###C###D". Readers must split on that separator in the same
                            // order.
                            val book = BookEntity(
                                 bookId = bookId,

                                 title = bookTitle + "###" +bookTitleFa + "###" +bookDescriptionEn + "###" +bookDescriptionFa,

                                 date = bookLastUpdate,
                                 number = 0,
                                 imageUrl = bookImage,
                                text = "", audioName = "", address = "", chapterId = 0
                             )
                            var getQueueResult = getText.toString()
                            // The chapter is saved as its whole JSON string, keyed by the book
                            // entity and the chapter id.
                            DataBaseController.saveTextOfChapter(
                                book,
                                bookTextId,
                                bookImages,
                                chapterTitle,
                                getQueueResult
                            )
                        }
                    }
                }
                // Reached only on Success, even when no chapter was fully active.
                savedBookNumber++

            } else if (responseModel.responseStatus == ResponseController.UnAuthorize.value) {
                // An unauthorized response leaves savedBookNumber unchanged, so this run can no
                // longer mark all books as downloaded.
                API.checkUserToken(this@MusicActivity)
            }
            // Counted once per book that answered, whatever its status and even if none of its
            // chapters were stored.
            downloadFlagNumber++
            finishAllBookDownload(downloadFlagNumber)
        },
        Response.ErrorListener { error ->
            Log.i("qwe-dl-image999:", error.toString())
            AppContoller.logs.add("bAdapter: " + error)
            this@MusicActivity.applicationContext.shortToast(
                "خطا در اتصال به سرور"
            )
            // Routing through onError advances downloadFlagNumber, so a failed book still counts
            // toward completion.
            onError(error, "download-book-text-tag")
        }) {
        override fun getHeaders(): Map<String, String> {
            // Each request carries the headers built by API.header for this user.
            return API.header(this@MusicActivity)
        }
    }

    // Requests for all books are queued at once under one tag, so they can finish in any order.
    AppContoller.addToRequestQueue(this, jsonObjectreq, "download-book-text-tag")
}

override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    // Inflate the menu; this adds items to the action bar if it is present.
    menuInflater.inflate(R.menu.main, menu)
    return true
}

/**
 * For this tag the object answer is only logged, and other tags are ignored.
 */
override fun onSuccess(jsonObject: JsonObject?, tag: String) {
    when (tag) {
        "download-book-text-tag" -> {
            Log.i("qwe-dl-image", jsonObject.toString())
        }
    }
}

override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
}

/**
 * Maps the stored setting to an orientation. AUTORORATE uses SCREEN_ORIENTATION_BEHIND, which
 * follows the activity underneath. Any other stored value leaves the orientation unchanged.
 * onResume calls it again so a change made in Settings applies on return.
 */
override fun setOrienatation() {
    val rotation = SharedController.getScreenRotate(this)
    if (rotation == RotationScreenController.PORTRATE.value) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    } else if (rotation == RotationScreenController.LANSCAPE.value) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    } else if (rotation == RotationScreenController.AUTORORATE.value) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
    }
}

private fun visibleBtn() {
    floatingActionButton.visibility = View.VISIBLE
    val render = Render(this)
    // The slide-in lasts 130 ms.
    render.setDuration(130)
    render.setAnimation(Slide.InUp(floatingActionButton))
    render.start()
}

private fun goneBtn() {
    loading = true
    val render = Render(this)
    render.setDuration(130)
    render.setAnimation(Slide.OutDown(floatingActionButton))
    render.start()
    // The 150 ms delay lets the 130 ms slide-out finish before the button leaves the layout.
    Handler(Looper.getMainLooper()).postDelayed({
        floatingActionButton.visibility = View.GONE
    }, 150)
}

override fun onSuccess(jsonArray: JSONArray, tag: String) {
}

override fun onSuccess(jsonArray: JsonArray, tag: String) {
    when (tag) {
        "all-book-tag" -> {
            // The raw array is cached so showConnctionDialog can rebuild the list through parsData
            // when there is no connection.
            SharedController.setLastData(applicationContext, jsonArray.toString())
            val listType = object : TypeToken<List<BookModel>>() {}.type
            bookList = API.gson.fromJson(jsonArray, listType)
            // The dismiss must come after the progress dialog that allBookRequest showed, and it
            // comes before the recycler is built.
            progreedialog.dismiss()
            setUpRecycler(bookList, false)
        }

    }
}

override fun onError(error: VolleyError, tag: String) {
    when (tag) {
        "download-book-text-tag" -> {
            Log.i("qwe-dl_err:", error.toString())
            // A failed book counts as finished, so the run still reaches completion when some
            // requests fail.
            downloadFlagNumber++
            finishAllBookDownload(downloadFlagNumber)
        }

        "all-book-tag" -> {
            // A guest with no stored user object falls back to AppContoller.defaultBooks when they
            // exist, and gets no error dialog.
            if (SharedController.getUserObject(this) == null) {
                var defaultBooks = AppContoller.defaultBooks
                if (defaultBooks != null) {
                    setUpRecycler(defaultBooks as ArrayList<BookModel>, false)
                    progreedialog.dismiss()
                    return
                }
            }
            Log.i("qwe", error.toString())
            AppContoller.logs.add("music: " + error)
            progreedialog.dismiss()
            // Any exception from building or showing the dialog is swallowed, so a late failure
            // leaves no dialog at all.
            try {
                val builder = AlertDialog.Builder(this)
                builder.setMessage("خطا در برقراری ارتباط با سرور!!")
                    .setNegativeButton("تلاش مجدد",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            allBookRequest()
                        }).setPositiveButton(
                        "مشاهده آفلاین",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            setUpRecycler(DataBaseController.getAllBooks(), true)
                            // The offline view hides bulk download, since it lists stored books.
                            book_btn.visibility = View.GONE
                        })
                builder.show()
            } catch (ex: Exception) {

            }
        }
    }
}

/**
 * Called after each book finishes. All books are marked downloaded only when every one of
 * queueBookList (active books only) was saved, and only when that is more than half of the whole
 * bookList; with 10 books, more than 5.
 */
private fun finishAllBookDownload(number: Int) {
    // bookList.size / 2 is integer division, so with 9 books the count must exceed 4.
    if (number > bookList.size / 2 && savedBookNumber == queueBookList.size) {
        SharedController.setisAllBookDownload(this, true)
    }
    // Completion is reached when the finished count equals the number of queued books. With 4
    // active books, the third answer only updates the progress notification and the fourth starts
    // the images. With no active books nothing is requested, so this point is never reached.
    if (number == queueBookList.size) {
        //download complete
        numberAllImage = imageQueue.size
        if (!imageQueue.isEmpty()) {
            imageRequest(imageQueue[0])
        }
        txtNotif(isQueue = false)
        book_btn.visibility = View.GONE
        divider.visibility = View.GONE
        // Refreshes the rows so they reflect the chapters just stored.
        recyclerView.adapter?.notifyDataSetChanged()

    } else {
        txtNotif(isQueue = true)
    }
}

/**
 * Downloads the queue one image at a time. Each callback removes the head and starts the next URL,
 * so url must be imageQueue[0]. The bitmap is decoded within 200 by 200 and stored as a string
 * keyed by its URL. A failed image is dropped and the chain continues.
 */
private fun imageRequest(url: String) {
    val imageRequest = ImageRequest(url, Response.Listener<Bitmap> { response ->
        Log.i("qwe-dlImage", url)
        DataBaseController.saveImage(
            url, ConvertBitmap.BitMapToString(response)
        )
        imageQueue.removeAt(0)
        if (imageQueue.size == 0) {
            imageNotif(isQueue = false)
        } else {
            imageNotif(isQueue = true)
            imageRequest(imageQueue[0])
        }
    }, 200, 200, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, Response.ErrorListener { error ->
        imageQueue.removeAt(0)
        if (imageQueue.size == 0) {
            imageNotif(isQueue = false)
        } else {
            imageNotif(isQueue = true)
            imageRequest(imageQueue[0])
        }
    })
    AppContoller.addToRequestQueue(this, imageRequest)
}

@SuppressLint("NewApi")
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun downloadUpdate() {
    // Queues the file at AppContoller.update_url with the system DownloadManager, over mobile or
    // Wi-Fi, into the public Downloads folder under a fixed file name. The notification stays
    // visible and is still shown when the download completes.
    val downloadmanager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
    val uri: Uri = Uri.parse(AppContoller.update_url)
    val request: DownloadManager.Request = DownloadManager.Request(uri)
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
    request.setTitle("Data Download")
    request.setDescription("Android Data download using DownloadManager.")
    request.allowScanningByMediaScanner()
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloadfileName")
    request.setMimeType("*/*")
    downloadmanager.enqueue(request)
}

private fun setUpToolbar() {
    val toolbar: CustomToolbar = findViewById(R.id.toolbar)
    // CustomToolbar wraps the real Toolbar, which is the one installed as the support action bar.
    toolbar.toolbar.setTitleTextColor(Color.WHITE)
    toolbar.toolbar.setTitle(resources.getString(R.string.music))
    setSupportActionBar(toolbar.toolbar)
    if (supportActionBar != null) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    if (supportActionBar != null) supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
}

private fun connectionCheck() {
    // With no connection the user gets a retry or offline choice instead of a request.
    if (Network.hasInternetConnection(this)) {
        allBookRequest()
    } else {
        showConnctionDialog()
    }
}

private fun dialog() {
    // Asks for confirmation before downloadAllBook fires all its requests.
    val dialog = android.app.AlertDialog.Builder(this)
        .setMessage("فقط بخش های فعال قابل دانلود می باشند.")
        .setPositiveButton("دانلود", DialogInterface.OnClickListener { dialogInterface, i -> downloadAllBook() })
        .setNegativeButton("انصراف", DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
    dialog.show()
}

/**
 * Resets both queues and the counters, then fires one request per active book at once. A null
 * isActive counts as inactive. Responses can arrive in any order, so completion is tracked by a
 * counter rather than by position.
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
    // For example, books A (active), B (isActive null) and C (inactive) give a queue of only A.
    for (i in bookList.indices) {
        val getBook = bookList[i]
        val isActiveBook = getBook.isActive
        if (isActiveBook != null && isActiveBook) {
            queueBookList.add(getBook)
        }
    }

    for (book in queueBookList) {
        DownloadText(book)
    }
}

private fun init() {
    api = API(this)
    recyclerView = findViewById(R.id.book_recycler)

    // Guests, who have no stored user object, never see the bulk download button.
    if (SharedController.getUserObject(this) == null) {
        book_btn.visibility = View.GONE
    }
}

override fun onDestroy() {
    try {
        // Clears the download notifications by id when the screen closes. A failure here is only
        // logged.
        var mNotificationManager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        mNotificationManager.cancel(4516311)
        mNotificationManager.cancel(45163)
    } catch (ex: Exception) {
        Log.i("ppoe5", "8523")
    }
    super.onDestroy()
}

override fun onResume() {
    super.onResume()
    setOrienatation()
    // Reapplied on every resume so settings changed elsewhere take effect on return.
    book_root.setBackgroundColor(AppContoller.backgroundColor)
}

private var loading = true
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun setUpRecycler(book_list: ArrayList<BookModel>, isOffline: Boolean) {
    // A new adapter is built on each call, replacing the previous list.
    recyclerView.adapter = BookAdapter(this, book_list, isOffline, 2)
    val layoutManager = LinearLayoutManager(this)
    recyclerView.layoutManager = layoutManager

    // Every time the list is shown, the update prompt is offered again if an update URL is set.
    updateCheck()
}

@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
private fun updateCheck() {
    // Any non-blank update URL triggers the prompt. The prompt cannot be cancelled and offers
    // either downloadUpdate or dismiss.
    if (AppContoller.update_url.length > 0) {
        var alert = AlertDialog.Builder(this)
        alert.setCancelable(false)
        alert.setMessage("آیا میخواهید برنامه خود را بروزرسانی کنید؟")
        alert.setPositiveButton("بروزرسانی") { dialog, _ ->
            downloadUpdate()
        }
        alert.setNegativeButton("بعدا") { dialog, _ -> dialog.dismiss() }
        // Skips the prompt when the activity is already destroyed, as can happen when a network
        // callback arrives late.
        if (!this.isDestroyed) {
            alert.show()
        }
    }
}

private fun showConnctionDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setMessage("اینترنت در دسترس نیست!!").setNegativeButton(
        "تلاش مجدد",
        DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> connectionCheck() })
    // The offline option is offered only when userManageType is false.
    if (!AppContoller.userManageType) builder.setPositiveButton(
        "مشاهده آفلاین",
        DialogInterface.OnClickListener { dlg: DialogInterface?, which: Int ->
            book_btn.visibility = View.GONE
            val bookList = DataBaseController.getAllBooks()
            // Stored books come first. Only when the database is empty is the last cached server
            // answer parsed, and if both are empty nothing is shown.
            if (!bookList.isEmpty()) {
                setUpRecycler(bookList, true)
            } else {
                val result = SharedController.getLastData(applicationContext)
                if (!result.isNullOrEmpty()) {
                    val array = JSONArray(result)
                    val book = parsData(array)
                    // The list rebuilt from the cache is shown with isOffline false, unlike the
                    // database view.
                    setUpRecycler(book, false)
                }
            }
        })
    builder.show()
}

private fun allBookRequest() {
    // A new progress dialog is created on each call. Both onSuccess and onError dismiss it.
    progreedialog = ProgressDialog(this)
    progreedialog.setMessage("درحال دریافت اطلاعات...")
    progreedialog.show()
    api.bookRequest(SharedController.getUserKey(this), this, 2)
}

override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
        // Any other item, including the toolbar up arrow, acts as back, and every selection is
        // reported as handled.
        R.id.menu_queue -> startActivity(Intent(this, DownloadQueue::class.java))
        R.id.menu_setting -> startActivity(Intent(this, SettingActivity::class.java))
        R.id.menu_logs -> startActivity(Intent(this@MusicActivity, LogActivity::class.java))
        R.id.menu_help -> setUpGuide()
        else -> onBackPressed()
    }
    return true
}

private fun setUpGuide() {
    // A one-step guide that highlights the packages button. Tapping outside the circle cancels it,
    // and its listener callbacks do nothing.
    val sequence = TapTargetSequence(this).targets(
        TapTarget.forView(
            findViewById(R.id.floatingActionButton),
            "پکیج ها",
            "با کلیک بر روی این دکمه می توانید وارد صفحه پکیج ها شوید"
        ).cancelable(true)
        /*
         * عنوان دکمه و شرح آن
         *
         * */
    ).listener(object : TapTargetSequence.Listener {
        override fun onSequenceFinish() {
        }

        override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {

        }

        override fun onSequenceCanceled(lastTarget: TapTarget?) {
        }
    }).considerOuterCircleCanceled(true)
        .continueOnCancel(true).start()
}

private fun parsData(array: JSONArray): ArrayList<BookModel> {
    // As a side effect this replaces bookList, so a later bulk download works on the cached list.
    bookList = ArrayList<BookModel>()
    for (i in 0 until array.length()) {
        // Every entry must be a JSON object or the cast throws. Missing keys fall back to the
        // org.json defaults of 0 and false.
        val objects = array.get(i) as JSONObject
        val id = objects.optInt("Id") // id
        val bkey = objects.optString("BKey")
        val title = objects.optString("Title")
        val titleFa = objects.optString("TitleFa")
        val image_url = objects.optString("ImageUrl")
        val last_update = objects.optString("LastUpdate")
        val descriptionFa = objects.optString("DescriptionFa")
        val descriptionEn = objects.optString("DescriptionEn")
        val haglossary = objects.optBoolean("HasGlossary")
        val writer = objects.optString("Writers")
        val translators = objects.optString("Translators")
        val publisher = objects.optString("Publisher")
        val availble = objects.optBoolean("IsActive")
        val type = objects.optInt("BookType")
        val audioSource = objects.optString("AudioSource")

        val newBook = BookModel(
            id,
            bkey,
            title,
            titleFa,
            image_url,
            last_update,
            descriptionFa,
            descriptionEn,
            haglossary,
            writer,
            translators,
            publisher,
            availble,
            type, audioSource
        )
        bookList.add(newBook)
    }
    return bookList
}
}
