/*
 * Lists a book's chapters as tappable cards and routes each tap to a reading screen, a test, the
 * glossary or an introduction dialog. After a delayed loadPage, connectionCheck either requests
 * the chapter JSON from the server, which arrives in onSuccess, or reads a cached copy from the
 * database into textOfBook, whose observer parses it. Both paths go through readServerData, which
 * rebuilds chapterList and calls setUpContainer to inflate one card per chapter. Reading and
 * glossary taps also update the chapter's view count and date in the database, record the
 * last-read chapter and highlight the tapped card through viewH. A download button queues every
 * audio chapter in helpchapterList once storage permission is granted.
 */
package com.example.mediaplayer.activites

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Downloader.DownloadController
import com.example.mediaplayer.Enums.ChapterController
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.Fragments.IntroductionDialogFragmnet
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Reading.ReadingActivityTheme1
import com.example.mediaplayer.Reading.ReadingActivityTheme2
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.Tools.Network
import com.example.mediaplayer.activites.Tests.TestActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.interfaces.OrientationListener
import com.example.mediaplayer.models.ChapterModel
import com.example.mediaplayer.network.API
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.activity_chapter.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class ChapterActivity : AppCompatActivity(), OrientationListener, ArrayRequestListener {
    /**
     * Server reply for the chapter request sent by chapterRequest; the array is parsed and
     * rendered before the progress dialog that chapterRequest showed is closed.
     */
    override fun onSuccess(jsonArray: JSONArray, tag: String) {
        readServerData(jsonArray)
        progreedialog.dismiss()
    }

    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        TODO("Not yet implemented")
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        TODO("Not yet implemented")
    }

    /**
     * A failed request is logged to AppContoller.logs and offers an indefinite snackbar whose
     * action calls chapterRequest again, which reopens the progress dialog.
     */
    override fun onError(error: VolleyError, tag: String) {
        Log.i("qwe-chapter-err", error.toString())
        AppContoller.logs.add("chapter: $error")
        progreedialog.dismiss()
        // A second dismiss half a second later also closes the dialog if it is shown again in that
        // window.
        Handler().postDelayed({
            progreedialog.dismiss()
        }, 500)
        val snackbar = Snackbar.make(
            chapter_root,
            "خطا در اتصال به سرور", Snackbar.LENGTH_INDEFINITE
        ).setAction("تلاش مجدد", {
            chapterRequest()
        })
        // Lays out the snackbar right to left, so its message and retry action read in that
        // direction.
        ViewCompat.setLayoutDirection(snackbar.view, ViewCompat.LAYOUT_DIRECTION_RTL);
        snackbar.show()
    }

    /**
     * Set from the "bookId" extra in loadPage, or -1 when the extra is missing; it is multiplied
     * by 1000 to form the audio keys of this book's chapters.
     */
    private var bookId = 0
    private var bkey = ""
    private var bookTitle = ""
    /**
     * The chapters now shown: emptied by loadPage and by readServerData, then sorted by sortOrder
     * in setUpContainer.
     */
    private var chapterList = ArrayList<ChapterModel>()
    /**
     * Filled with every model readServerData and setUpGlossaryModel add; startDownloadService
     * takes its audio chapters from here rather than from chapterList.
     */
    private var helpchapterList = ArrayList<ChapterModel>()
    var type = 0
    var defaultTextImage = ""
    var defaultTestImage = ""
    var defaultGlossaryImage = ""

    /**
     * Count of parsed chapters that have a non-empty audioUrl.
     */
    var numberChapterAudio = 0
    /**
     * Count of rendered chapters whose audio is already stored; while it is below
     * numberChapterAudio, setUpContainer shows the download button.
     */
    var hlepnumberChapterAudio = 0


    /**
     * From the "latest" extra; when true, the card of the chapter saved as last played shows its
     * last-play row and time.
     */
    var latest_sw = false
    lateinit var progreedialog: ProgressDialog
    /**
     * The card highlighted by the last setBackgroundItemColor call, and the one onActivityResult
     * updates.
     */
    private var viewH: View? = null
    /**
     * Holds the cached chapter JSON read offline; setUpObserver parses each non-empty value it
     * receives.
     */
    private var textOfBook = MutableLiveData<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applies the saved orientation preference before the layout is inflated.
        setOrienatation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter)
        setUpImage()
        setUpHeader()
        setUpObserver()
        // loadPage reads the intent extras and creates progreedialog, so until this delayed call
        // runs, bookId, bkey and the dialog are unset and nothing may touch them. A screen left
        // by then loads nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing && !isDestroyed) loadPage()
        }, 500)
        // Runs before the delayed loadPage, so the toolbar shows the label for the "type" extra,
        // and loadPage then sets bookTitle back to the "bookTitle" extra for the reading screens.
        this.setUpToolbar()
    }

    /**
     * The glossary item stays visible only when the "isGlossary" extra is true, the same flag that
     * makes readServerData append the glossary card.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.chapter_menu, menu)
        val isGlossary: Boolean = intent.getBooleanExtra("isGlossary", false)
        if (!isGlossary) {
            val item: MenuItem = menu!!.findItem(R.id.chaptermenu_glossary)
            item.isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.chaptermenu_home -> {
                val intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TOP returns to a HomeActivity already in the task and closes the screens
                // above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            R.id.chaptermenu_glossary -> {
                gotoGlossary(null, null, null)
            }
            R.id.chaptermenu_help -> {
                // The item stays disabled for 800 ms, so quick repeated taps cannot start a second
                // guide sequence over the first.
                item.setEnabled(false)
                this.setUpGuide()
                Handler().postDelayed({
                    item.setEnabled(true)
                }, 800)
            }
            else -> {
                // Any other id, such as the toolbar's up arrow enabled in setUpToolbar, acts as
                // back.
                onBackPressed()
            }
        }

        return true
    }


    /**
     * The observer is bound to no lifecycle, so it receives values set from any screen state; an
     * empty string is skipped and renders nothing.
     */
    private fun setUpObserver() {
        textOfBook.observeForever { value ->
            if (value!!.length > 0) {
                readServerData(JSONArray(value))
            }
        }
    }


    /**
     * Shown for a locked chapter; the positive button opens PackageActivity and the negative one
     * only closes the dialog.
     */
    private fun callEnabaler(tKey: String) {
        AlertDialog.Builder(this)
            .setMessage("این فصل نیاز به فعالسازی اشتراک دارد")
            .setPositiveButton("خرید اشتراک") { di, i ->
                di.dismiss()
                startActivity(Intent(this, PackageActivity::class.java))
            }
            .setNegativeButton("بیخیال") { di, i ->
                di.dismiss()
            }
            .show()
    }


    /**
     * Needs progreedialog, so it may run only after loadPage; the answer arrives in onSuccess or
     * onError with this activity as listener.
     */
    private fun chapterRequest() {
        progreedialog.show()
        API(this).chapterRequest(bkey, this)
    }

    /**
     * Hides the download button when every chapter already has stored audio. A chapter matches
     * when a stored audio id equals chapter id + bookId * 1000: with bookId 3, chapter 12 matches
     * audio id 3012. Matched chapters are removed from a copy of the list, and whatever stays
     * still needs downloading. An empty chapterList leaves the copy empty, so the button is hidden
     * too.
     */
    private fun checkBtnVisibility() {
        val downloadedList = DataBaseController.getAllAudio()
        val copyAll = ArrayList<ChapterModel>()
        copyAll.addAll(chapterList)
        val deleteList = ArrayList<ChapterModel>()
        for (i in 0 until downloadedList.size) {
            for (k in 0 until copyAll.size) {
                if (downloadedList[i].id == copyAll[k].id + bookId * 1000) {
                    // already downloaded
                    if (!deleteList.contains(copyAll[k])) {
                        deleteList.add(copyAll[k])
                    }
                }
            }
        }

        copyAll.removeAll(deleteList)
        if (copyAll.isEmpty()) {
            chapter_btn.visibility = View.GONE
        }

    }

    /**
     * Online with no chapters yet sends a server request; online with chapters already loaded only
     * renders them; offline falls back to the cached JSON. Since loadPage empties chapterList just
     * before its call, the first run online always requests.
     */
    private fun connectionCheck() {
        if (Network.hasInternetConnection(this)) {
            if (chapterList.isEmpty()) {
                chapterRequest()
            } else {
                setUpContainer()
            }

        } else {
            Log.i("qwe123", "PPPPPPPP")
            getTextDataFromDataBase(bookId)
        }
        AppContoller.logs.add("ch:93")
    }

    /**
     * The cached text is handed to textOfBook so the observer from setUpObserver parses it; when
     * nothing is stored for this book, the no-connection dialog offers a retry through
     * connectionCheck.
     */
    private fun getTextDataFromDataBase(id: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val text = DataBaseController.getChaptersById(id)
            if (text != null) {
                textOfBook.value = text
            } else {
                showConnctionDialog()
            }
        }
    }

    /**
     * Called with all nulls from the toolbar menu, which skips the count and date update; a card
     * tap passes its two text views and model, and then both views must be non-null.
     */
    private fun gotoGlossary(number: TextView?, date: TextView?, model: ChapterModel?) {
        this.runOnUiThread {
            if (model != null) {
                updateChapterInDatabase(number!!, date!!, model)
            }
        }
        val intent = Intent(this, GlossaryActivity::class.java)
        intent.putExtra("Bkey", bkey)
        startActivity(intent)
    }

    /**
     * Introduction chapters open a dialog instead of a screen. Other chapters are saved as last
     * read before the activation check, then open only when fully active or when
     * activationNeedTime is zero or more; otherwise the subscription dialog appears. The screen
     * starts for a result with request code 512, and the tapped card is highlighted.
     */
    private fun gotoReading1(model: ChapterModel, view: View, position: Int, number: TextView, date: TextView) {
        if (model.type == ChapterController.INTRODUCTION.value) {
            showIntroduction(model)
        } else {
            saveLastRedingObject(model, position, bookTitle)
            Log.i("ppoe","timing:${model.activationNeedTime}  type:${model.activationType}")
            if((model.isFullActive||model.activationNeedTime>=0)) {
                runOnUiThread {
                    updateChapterInDatabase(number, date, model)
                }
                runOnUiThread {
                    setBackgroundItemColor(view)
                }
                val intent = Intent(this, ReadingActivityTheme1::class.java)
                setPutExtra(intent, model, position, bookTitle)
                startActivityForResult(intent, 512)
            }else{
                callEnabaler(model.tKey)
            }

        }
    }

    /**
     * Follows gotoReading1 but opens ReadingActivityTheme2 with startActivity, so onActivityResult
     * is not reached from this screen.
     */
    private fun gotoReading2(model: ChapterModel, view: View, position: Int, number: TextView, date: TextView) {
        if (model.type == ChapterController.INTRODUCTION.value) {
            showIntroduction(model)
        } else {
            saveLastRedingObject(model, position, bookTitle)
            if((model.isFullActive||model.activationNeedTime>=0)) {
                runOnUiThread {
                    updateChapterInDatabase(number, date, model)
                }
                val intent = Intent(this, ReadingActivityTheme2::class.java)
                setPutExtra(intent, model, position, bookTitle)
                startActivity(intent)
                runOnUiThread {
                    setBackgroundItemColor(view)
                }
            }else{
                callEnabaler(model.tKey)
            }

        }
    }

    /**
     * Passes the test key and the Tests array as a string; the count and date views are not used
     * here.
     */
    private fun gotoTest(number: TextView, date: TextView, model: ChapterModel) {
        val intent = Intent(this, TestActivity::class.java)
        intent.putExtra("TKey", model.tKey)
        Log.i("ppoe7","${model.tests}")
        intent.putExtra("Tests", "${model.tests}")
        startActivity(intent)
    }

    /**
     * Must run before anything touches progreedialog, bookId or bkey, since they are set only
     * here. The "bookTitle" and "Bkey" extras are required, because a missing one fails the
     * non-null assertion.
     */
    private fun loadPage() {
        progreedialog = ProgressDialog(this)
        progreedialog.setMessage("درحال دریافت اطلاعات...")
        bookId = intent.getIntExtra("bookId", -1)
        bookTitle = intent.getStringExtra("bookTitle")!!
        bkey = intent.getStringExtra("Bkey")!!
        latest_sw = intent.getBooleanExtra("latest", false)
        chapterList = ArrayList()
        AppContoller.logs.add("ch:47")
        connectionCheck()
        // Starts the download at once when write permission is held; otherwise requests it with
        // code 300, and onRequestPermissionsResult starts the download if the first result is
        // granted.
        chapter_btn.setOnClickListener {
            if (EasyPermissions.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                startDownloadService()
            else {
                EasyPermissions.requestPermissions(
                    this,
                    "نیاز به دسترسی فایل می باشد",
                    300,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Each array element becomes one ChapterModel, with missing fields read as 0, false or an
     * empty string by the opt getters. chapterList starts empty again, while helpchapterList and
     * numberChapterAudio keep growing with every model parsed. When the "isGlossary" extra is
     * true, a glossary entry is appended before the cards are built.
     */
    private fun readServerData(response: JSONArray) {
        AppContoller.logs.add(response.toString())
        chapterList = ArrayList()
        Log.i("qwe123","chera:$response")
        for (i in 0 until response.length()) {
            val objects: JSONObject = response.get(i) as JSONObject
            val tests: JSONArray? = objects.optJSONArray("Tests")
            val tips: JSONArray? = objects.optJSONArray("Tips")
            val id = objects.optInt("Id")
            val bKey = objects.optString("BKey")
            val title = objects.optString("Title")
            val faTitle = objects.optString("TitleFa")
            val imageUrl = objects.optString("ImageUrl")
            val groupId = objects.optInt("GroupId")
            val tKey = objects.optString("TKey")
            val englishText = objects.optString("EnglishText")
            val persionText = objects.optString("PersianText")
            // An empty default keeps the audio URL empty when the key is absent, so the audio
            // count below skips that chapter.
            val audioUrl = objects.optString("AudioUrl", "")
            val videoUrl = objects.optString("VideoUrl", "")
            val isAudio = objects.optBoolean("IsAudio")
            val textType = objects.optInt("TextType")
            val fileType = objects.optString("FileType")
            val fileSize = objects.optString("FileSize")
            val lastUpdate = objects.optString("LastUpdate")
            val isActive = objects.optBoolean("IsFullActive")
            val activationT  = objects.optInt("ActivatationNeedType")
            val activationtime = objects.optInt("ActivatationNeedStartTime")
            val sortOrder = objects.optInt("SortOrder", 0)
            val breakTimes = objects.optJSONArray("BreakTimes")
            val images = objects.optJSONArray("Images")

            val model = ChapterModel(
                id, bKey, title, faTitle, imageUrl, "", "", true, groupId,
                tKey, englishText, persionText, audioUrl, videoUrl, isAudio, textType,
                fileType, fileSize, lastUpdate, isActive,activationT,activationtime, images, breakTimes, tests,sortOrder,tips
            )
            Log.i("ppoe","time:${model.activationNeedTime}")
            chapterList.add(model)
            helpchapterList.add(model)
            if (model.audioUrl.length > 0)
                numberChapterAudio++

        }
        if (intent.getBooleanExtra("isGlossary", false)) {
            this.setUpGlossaryModel()
        }
        this.setUpContainer()
        AppContoller.logs.add("ch:166")
    }

    /**
     * Stores the same fields the reading screen gets from setPutExtra, except tips, as one JSON
     * string in shared preferences; position is the 1-based card number and seekBar starts at -1.
     */
    private fun saveLastRedingObject(model: ChapterModel, position: Int, bookTitle: String) {
        val jsonObject = JSONObject()

        jsonObject.put("bookId", bookId)
        jsonObject.put("tKey", model.tKey)
        jsonObject.put("chapterId", model.id)
        jsonObject.put("chapterTitle", model.title)
        jsonObject.put("audioUrl", model.audioUrl)
        jsonObject.put("videoUrl", model.videoUrl)
        jsonObject.put("fileType", model.fileType)
        jsonObject.put("englishText", model.englishText)
        jsonObject.put("persianText", model.persianText)
        jsonObject.put("images", "${model.timesImages}")
        jsonObject.put("times", "${model.timesBreak}")
        jsonObject.put("position", position)
        jsonObject.put("booktitle", bookTitle)
        jsonObject.put("activateTime",model.activationNeedTime)
        jsonObject.put("seekBar", -1)
        Log.i("ppoqq","last"+jsonObject)
        SharedController.setLastReadingExtra(this,jsonObject.toString())
    }

    @SuppressLint("SetTextI18n")
    private fun setUpHeader() {
        val imageUrl = intent.getStringExtra("imageUrl")
        val title = intent.getStringExtra("bookTitle")
        val faTitle = intent.getStringExtra("bookTitleFa")
        val textTitle = findViewById<TextView>(R.id.chapterHeaderTitle)
        val imageBook = findViewById<CircleImageView>(R.id.chapterHeaderImage)
        textTitle.text = faTitle + " / " + title
        val cachedImage = DataBaseController.getImage(imageUrl.toString())
        setUpBitmap(imageBook, imageUrl.toString(), cachedImage)
    }

    /**
     * Picks the image in this order: the stored string turned into a bitmap, then the network URL
     * through Picasso, then the default book image. The default is also used when Picasso reports
     * an error; an exception thrown while starting the load is swallowed and leaves the view
     * unchanged.
     */
    private fun setUpBitmap(image: ImageView, imageUrl: String, bitmap: String?) {
        val defaultImage = SharedController.getDefaultImageForBook(this)
        if (!bitmap.isNullOrEmpty()) {
            image.setImageBitmap(ConvertBitmap.StringToBitMap(bitmap))
        } else {
            if (imageUrl != "") {
                try {
                    Picasso.get().load(imageUrl).fit()
                        .into(image, object : com.squareup.picasso.Callback {
                            override fun onSuccess() {
                            }

                            override fun onError(e: Exception?) {
                                if (!defaultImage.isNullOrEmpty()) {
                                    image.setImageBitmap(ConvertBitmap.StringToBitMap(defaultImage.toString()))
                                }
                            }
                        })

                } catch (e: Exception) {

                }
            } else {
                //set default image
                if (!defaultImage.isNullOrEmpty()) {
                    image.setImageBitmap(ConvertBitmap.StringToBitMap(defaultImage.toString()))
                }

            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUpContainer() {
       sortList()
        val isShowDate = SharedController.getShowDateChapter(this)
        val isShowNumber = SharedController.getShowNumberChapter(this)
        for (i in 0 until chapterList.size) {
            val chapter = chapterList[i]
            val inflated = layoutInflater.inflate(R.layout.item_chapter, null)
            val titleText = inflated.findViewById<TextView>(R.id.item_chapter_title)
            val chapterImage = inflated.findViewById<ImageView>(R.id.item_chapter_image)
            val showNumberText = inflated.findViewById<TextView>(R.id.item_chapter_shownumber)
            val latestText = inflated.findViewById<TextView>(R.id.item_chapter_latest)
            val parentCard = inflated.findViewById<CardView>(R.id.item_chapter_parent)
            val ll = inflated.findViewById<LinearLayout>(R.id.item_chapter_lastplay)
            val lt = inflated.findViewById<TextView>(R.id.item_chapter_lasttime)
            val lk = inflated.findViewById<ImageView>(R.id.item_chapter_lock)
            GlobalScope.launch(Dispatchers.Main) {
                // Looks up stored audio with the same composite key as checkBtnVisibility: chapter
                // id + bookId * 1000.
                val audio = DataBaseController.getAudioOfChapter(chapter.id + bookId * 1000)
                if (audio != null && audio.length > 0) {
                    chapter_btn.text = getString(R.string.str_download_undownloaded_sounds)
                    hlepnumberChapterAudio++
                }
            }
            if (latest_sw) {
                if (SharedController.getLastChapter(this) == chapter.id) {
                    ll.visibility = View.VISIBLE
                    lt.text = SharedController.getLastAudioTime(this)
                }
            }
            if (AppContoller.isTranslate) {
                titleText.text = "${i + 1}. ${chapter.title}\n${chapter.faTitle}"
            } else {
                titleText.text = "${i + 1}. ${chapter.title}"
            }
            titleText.textSize = AppContoller.textSize.toFloat()

            // The lock shows only when a chapter is not fully active and activationNeedTime is
            // exactly -1.
            if((!chapter.isFullActive && chapter.activationNeedTime==-1)){
                lk.visibility =View.VISIBLE
            }else{
                lk.visibility =View.GONE
            }

            try {
                // The literal "null" counts as no image, so such chapters go straight to the
                // fallback for their type.
                if (chapter.imageUrl != "null" && chapter.imageUrl.length > 0) {
                    Picasso.get().load(chapter.imageUrl).fit().into(chapterImage, object : com.squareup.picasso.Callback {
                        override fun onError(e: Exception?) {
                            // Only text, test and glossary chapters have a fallback; other types
                            // keep the image from the item layout.
                            when (chapter.type) {
                                ChapterController.TEXT.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultTextImage))
                                ChapterController.TEST.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultTestImage))
                                ChapterController.GLOSSARY.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultGlossaryImage))
                            }

                        }

                        override fun onSuccess() {
                            Log.i("ppoe","PPPO")
                        }
                    })
                } else {
                    Log.i("ppoe","OooO")
                    when (chapter.type) {
                        ChapterController.TEXT.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultTextImage))
                        ChapterController.TEST.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultTestImage))
                        ChapterController.GLOSSARY.value -> chapterImage.setImageBitmap(ConvertBitmap.StringToBitMap(defaultGlossaryImage))
                    }
                }
            } catch (e: Exception) {

            }

            // The view count and last-view date come from the database rows for this chapter id.
            showNumberText.text = DataBaseController.getNumberShowChapter(chapter.id)
            latestText.text = DataBaseController.getLastDateChapter(chapter.id)
            this.runOnUiThread {
                if (!isShowNumber) {
                    showNumberText.visibility = View.GONE
                }
                if (!isShowDate) {
                    latestText.visibility = View.GONE
                }
            }
            // Glossary and test cards route by type; everything else opens a reading screen.
            // Managed users with a manager id always get theme 1, and others get the theme saved
            // in preferences, where any value other than 1 or 2 opens nothing.
            inflated.setOnClickListener { v ->

                if (chapterList[i].type == ChapterController.GLOSSARY.value) { //glossary
                    gotoGlossary(showNumberText,latestText,chapter)

                } else if (chapterList[i].type == ChapterController.TEST.value) { //test
                    gotoTest(showNumberText, latestText, chapter)
                } else {
                    if (AppContoller.userManageType && AppContoller.manager_id != -1) {
                        Log.i("ppoe741","time:${chapter.activationNeedTime}")
                        gotoReading1(
                            chapter, inflated, i + 1,
                            showNumberText, latestText
                        )
                    } else {
                        //goto reading
                        Log.i("ppoe741","time:${chapterList[i].activationNeedTime}")
                        if(SharedController.getTheme(this)==1) {
                            gotoReading1(
                                chapterList[i], inflated, i + 1,
                                showNumberText, latestText
                            )
                        }
                        if(SharedController.getTheme(this)==2) {
                            gotoReading2(
                                chapterList[i], inflated, i + 1,
                                showNumberText, latestText
                            )
                        }
                    }

                }
            }
            chapter_container.addView(inflated)
            // The button shows while fewer chapters have stored audio than have an audio URL, but
            // any chapter already in the download queue hides it again.
            if (hlepnumberChapterAudio < numberChapterAudio)
                chapter_btn.visibility = View.VISIBLE
            for (x in 0 until AppContoller.downloadQueue.size) {
                if (AppContoller.downloadQueue[x].id == chapter.id + bookId * 1000) {
                    chapter_btn.visibility = View.GONE
                }
            }
        }
        // Runs after the loop, so it can still hide a button the loop made visible.
        checkBtnVisibility()
    }

    private fun sortList() {
        chapterList.sortBy { it.sortOrder }
    }

    /**
     * The model goes to the dialog fragment as a Gson JSON string.
     */
    private fun showIntroduction(model: ChapterModel) {
        val gson = Gson()
        val json = gson.toJson(model)
        val newFragment : DialogFragment = IntroductionDialogFragmnet(json)
        val transaction = supportFragmentManager.beginTransaction()
        newFragment.show(transaction, FullScreenDialogFragmnet.TAG)
    }
    /**
     * Returns the same intent it was given, filled with the extras the reading screens read;
     * position is the 1-based card number.
     */
    private fun setPutExtra(intent: Intent, model: ChapterModel, position: Int, bookTitle: String): Intent {
        intent.putExtra("bookId", bookId)
        intent.putExtra("tKey", model.tKey)
        intent.putExtra("chapterId", model.id)
        intent.putExtra("chapterTitle", model.title)
        intent.putExtra("audioUrl", model.audioUrl)
        intent.putExtra("videoUrl", model.videoUrl)
        intent.putExtra("fileType", model.fileType)
        intent.putExtra("englishText", model.englishText)
        intent.putExtra("persianText", model.persianText)
        intent.putExtra("images", "${model.timesImages}")
        intent.putExtra("times", "${model.timesBreak}")
        intent.putExtra("tips", "${model.tips}")
        intent.putExtra("position", position)
        intent.putExtra("booktitle", bookTitle)
        intent.putExtra("activateTime",model.activationNeedTime)
        intent.putExtra("seekBar", -1)
        return intent
    }

    private fun setUpToolbar() {
        // Types 0 to 3 each pick a toolbar label; any other value keeps the bookTitle already set.
        type = intent.getIntExtra("type", 0)

        when (type) {
            0 -> bookTitle = getString(R.string.str_book_chapters)
            1 -> bookTitle = getString(R.string.str_book_gramers)
            2 -> bookTitle = getString(R.string.str_book_musics)
            3 -> bookTitle = getString(R.string.str_book_videos)
        }
        val toolbar: CustomToolbar = this.findViewById(R.id.toolbar)
        toolbar.toolbar.setTitle(bookTitle)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)

        this.setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        AppContoller.logs.add("ch:111")
    }

    /**
     * The retry button runs connectionCheck again, which makes a fresh online or offline attempt.
     */
    private fun showConnctionDialog() {
        AlertDialog.Builder(this)
            .setMessage("اینترنت در دسترس نیست!!")
            .setNegativeButton("تلاش مجدد") { di, i ->
                this.connectionCheck()
            }.show()
        AppContoller.logs.add("ch:102")
    }

    /**
     * Read once in onCreate, before any card is built, as the fallback images for text, test and
     * glossary chapters.
     */
    private fun setUpImage() {
        defaultTextImage = SharedController.getDefaultImageForBookText(this).toString()
        defaultTestImage = SharedController.getDefaultImageForBookTest(this).toString()
        defaultGlossaryImage = SharedController.getDefaultImageForGlossary(this).toString()
    }


    /**
     * Points only at views that are visible: the date and count labels of the first card and the
     * glossary menu item. The first card is read from chapter_container, so the container has to
     * have a child when the guide is opened.
     */
    private fun setUpGuide() {
        val targets = ArrayList<TapTarget>()
        val chapter_container_holder = findViewById<LinearLayout>(R.id.chapter_container)
        val latestDate = chapter_container_holder.getChildAt(0)
            .findViewById<TextView>(R.id.item_chapter_latest)
        val showNumber = chapter_container_holder.getChildAt(0)
            .findViewById<View>(R.id.item_chapter_shownumber)
        if (latestDate.visibility == View.VISIBLE) {
            targets.add(
                TapTarget.forView(
                    latestDate,
                    "تاریخ بازدید",
                    "آخرین تاریخ مشاهده فصل نمایش داده می شود"
                ).icon(ContextCompat.getDrawable(this, R.drawable.ic_date_range_black_24dp))

            )
        }
        if (showNumber.visibility == View.VISIBLE) {
            targets.add(
                TapTarget.forView(
                    showNumber,
                    "تعداد نمایش",
                    "با هر بار کلیک دفعات بازدید این فصل توسط شما نمایش داده می شود"
                ).icon(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_remove_red_eye_black_24dp
                    )
                )
            )
        }
        // A hidden menu item has no view.
        val item = findViewById<View>(R.id.chaptermenu_glossary)
        if (item?.visibility == View.VISIBLE) {
            val toolbar = findViewById<CustomToolbar>(R.id.toolbar).toolbar
            targets.add(
                TapTarget.forToolbarMenuItem(
                    toolbar,
                    R.id.chaptermenu_glossary,
                    "واژگان کتاب",
                    "با ورود به صفحه واژگان می توانید کلمات به کار رفته در متن کتاب به همراه معنی فارسی و انگلیسی را مشاهده کنید"
                ).icon(ContextCompat.getDrawable(this, R.drawable.ic_word_icon))
            )
        }
        val sequence = TapTargetSequence(this)
            .targets(targets)
            .listener(object : TapTargetSequence.Listener {
                override fun onSequenceFinish() {
                }

                override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {

                }

                override fun onSequenceCanceled(lastTarget: TapTarget?) {

                }
            })
        // A tap outside the outer circle counts as a cancel, and continueOnCancel then moves on to
        // the next target.
        sequence.considerOuterCircleCanceled(true)
        sequence.continueOnCancel(true)
        sequence.start()
    }

    /**
     * Adds a glossary card that sorts last with sortOrder 999999 and is never locked, because it
     * is fully active with activationNeedTime 99. Its id is bookId * 10000 + 99, so bookId 3 gives
     * 30099.
     */
    private fun setUpGlossaryModel() {
        val model = ChapterModel(
            bookId * 10000 + 99,
            bkey,
            "واژگان",
            "",
            "",
            "",
            "",
            true,
            bookId,
            "",
            "",
            "",
            "",
            "",
            false,
            ChapterController.GLOSSARY.value,
            "",
            "",
            "",
            true,99,99,
            null,
            null,
            null,
            999999,null
        )
        chapterList.add(model)
        helpchapterList.add(model)
    }

    /**
     * Turns the previously highlighted card white and hides its last-play row. When there is no
     * previous card, the null assertion throws, and the catch hides the last-play row on every
     * card instead. The tapped card is then tinted and kept as viewH.
     */
    private fun setBackgroundItemColor(view: View) {
        val card = view.findViewById<View>(R.id.item_chapter_parent) as CardView
        try {
            val previosCard = viewH!!.findViewById<View>(R.id.item_chapter_parent) as CardView
            val previosLL = viewH!!.findViewById<View>(R.id.item_chapter_lastplay) as LinearLayout
            previosLL.visibility = View.INVISIBLE
            previosCard.setCardBackgroundColor(Color.WHITE)
        } catch (e: Exception) {
            val container = findViewById<LinearLayout>(R.id.chapter_container)
            for (i in 0 until container.childCount) {
                val previosLL = container.getChildAt(i)
                    .findViewById<View>(R.id.item_chapter_lastplay) as LinearLayout
                previosLL.visibility = View.INVISIBLE
            }
        }

        card.setCardBackgroundColor(Color.parseColor("#9FF4FF"))
        viewH = view

    }

    /**
     * Runs on result code 512 and shows the last-play row of the highlighted card with
     * AppContoller.last_play; a missing card is caught and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 512) {
            try {
                val ll = viewH!!.findViewById<View>(R.id.item_chapter_lastplay) as LinearLayout
                ll.visibility = View.VISIBLE
                val lt = viewH!!.findViewById<View>(R.id.item_chapter_lasttime) as TextView
                lt.text = AppContoller.last_play
            } catch (e: Exception) {

            }
            AppContoller.isPauseReceiver = false

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides the button, then queues every chapter in helpchapterList whose isAudio is true as an
     * mp3 download for this book.
     */
    private fun startDownloadService() {
        chapter_btn.visibility = View.GONE
        val helpList = ArrayList<ChapterModel>()
        for (chapter in helpchapterList) {
            if (chapter.isAudio) {
                helpList.add(chapter)
            }
        }
        DownloadController.downloadAudio(applicationContext, bookId, helpList, "mp3", bookTitle!!)
        showDownoadToast()

    }

    /**
     * Closes any progress dialog after half a second and offers a link to the download queue
     * screen.
     */
    private fun showDownoadToast() {
        Handler().postDelayed({
            progreedialog.dismiss()
        }, 500)
        val snackbar = Snackbar.make(
            chapter_root,
            "صدا ها در حال دانلود هستند...", Snackbar.LENGTH_INDEFINITE
        ).setAction("مشاهده دانلودها", {
            startActivity(Intent(this, DownloadQueue::class.java))
        })
        ViewCompat.setLayoutDirection(snackbar.view, ViewCompat.LAYOUT_DIRECTION_RTL)
        snackbar.show()
    }

    /**
     * Reuses the stored entity for the chapter or creates one with a count of 0, then raises its
     * view count and writes the new count and date into the card's two text views.
     */
    private fun updateChapterInDatabase(countTxt: TextView, dateTxt: TextView, cModel: ChapterModel) {
        GlobalScope.launch(Dispatchers.Main) {
            val entity = AppContoller.db2.appDao().getChapterEntity(cModel.id)
            var chapter: ChapterEntity
            if (entity == null) {
                chapter = ChapterEntity(
                    null,
                    cModel.bookId,
                    0,
                    cModel.title,
                    cModel.lastUpdate,
                    cModel.imageUrl,
                    "",
                    "",
                    cModel!!.id,
                    cModel!!.timesBreak.toString()
                )
            } else {
                chapter = entity
            }
            DataBaseController.updateNumberShowChapter(chapter)
            countTxt.setText(DataBaseController.getNumberShowChapter(cModel!!.id))
            dateTxt.setText(DataBaseController.updateDateChapter(cModel!!.id))
        }
    }

    override fun onPause() {
        super.onPause()
        AppContoller.logs.add("des:190")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 300 matches the request made in loadPage; an empty result array, as after a
        // cancelled request, does not start the download.
        if (requestCode == 300 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startDownloadService()
    }

    override fun onDestroy() {
        // the dialog is created in loadPage, which runs delayed
        if (::progreedialog.isInitialized) {
            progreedialog.dismiss()
        }
        super.onDestroy()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun setOrienatation() {
        val screenRotate = SharedController.getScreenRotate(this)
        if (screenRotate == RotationScreenController.PORTRATE.value) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (screenRotate == RotationScreenController.LANSCAPE.value) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (screenRotate == RotationScreenController.AUTORORATE.value) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }
    }
}
