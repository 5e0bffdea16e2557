/*
 * A RecyclerView adapter that shows one row per book, with its cover, English and Persian titles,
 * an activation overlay and a download status, and opens ChapterActivity when a row is tapped.
 * Binding a row reads the cached cover and chapters through DataBaseController and loads the book
 * text off the bind path into the shared bookTextObserver, whose observer then rebuilds the row's
 * click handling. A download goes through DownloadText, which fetches the book JSON with Volley
 * and saves its fully active chapters. It then fills imageQueue with the cover and chapter image
 * URLs, which imageRequest fetches one at a time while imageNotif reports progress through the
 * number counter. The actions that open or download a book first go through checkActivation.
 */
package com.example.mediaplayer.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Downloader.ImageDownloaderNotifification
import com.example.mediaplayer.Enums.ResponseController
import com.example.mediaplayer.Fragments.BookDetailDialogFragmnet
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.activites.ChapterActivity
import com.example.mediaplayer.activites.PackageActivity
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.response.ResponseModel
import com.example.mediaplayer.network.API
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * list is read by adapter position, isOfflineMode forces the status control to be enabled, and
 * type is passed on unchanged to ChapterActivity.
 */
class BookAdapter (internal val context: Context, private val list: ArrayList<BookModel>, val isOfflineMode: Boolean, val type: Int) : RecyclerView.Adapter<BookAdapter.ViewHolder>(){

    private val inflater = LayoutInflater.from(context)
    /**
     * Image URLs still to fetch for the current download; the head entry is always the one being
     * requested. DownloadText replaces it with a new list, so starting a second download drops
     * whatever the first had left.
     */
    private var imageQueue = ArrayList<String>()
    /**
     * Progress counter handed to the download notification; it is reset to 0 by DownloadText and
     * goes up by one on each notification update.
     */
    private var number = 0
    /**
     * Encoded fallback cover, read once when the adapter is built and decoded with ConvertBitmap
     * whenever a row has no usable image.
     */
    private val defaultImage : String? = SharedController.getDefaultImageForBook(context)
    /**
     * Shared by all rows: getTextFromDataBase sets it and every observer added in setupObservers
     * reacts to the new value.
     */
    private val bookTextObserver: MutableLiveData<String> = MutableLiveData()
    private var bookImageObserver: MutableLiveData<String> = MutableLiveData()

    /**
     * Shows the dialog for books that need an active subscription: the positive button opens
     * PackageActivity, and the negative one only closes the dialog.
     */
    private fun callEnabaler(){
        AlertDialog.Builder(context).setMessage("این کتاب نیاز به فعالسازی اشتراک دارد").setPositiveButton("خرید اشتراک", object: DialogInterface.OnClickListener{
            override fun onClick(di : DialogInterface, which:Int){
                di.dismiss()
                context.startActivity(Intent(context,PackageActivity::class.java))
            }

        }).setNegativeButton("بیخیال", object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface, which: Int) {
                di.dismiss()
            }
        }).show()
    }
    /**
     * Returns true only when active is exactly true; both null and false show the subscription
     * dialog and return false, so callers can simply stop when the result is false.
     */
    internal fun checkActivation(active:Boolean?):Boolean{
        var can:Boolean =false
        if(active!=null&&active){
            can = true
        }
        else{
            callEnabaler()
        }
        return can
    }

     private fun getImageFromDataBase(url:String) {
        GlobalScope.launch(Dispatchers.Main){
             val image = DataBaseController.getImage(url)
             bookImageObserver.value=image
         }
     }

     private fun getTextFromDataBase(bookId:Int)  {
         GlobalScope.launch(Dispatchers.Main) {
             val text = DataBaseController.getTextOfBook(bookId)
             bookTextObserver.value = text
         }
    }



    /**
     * Passes the book's keys, titles, cover URL, glossary flag and adapter type to
     * ChapterActivity. "latest" is true only when the saved last-book id equals this book's id;
     * for example, a saved id of 12 on book 12 gives true, and on book 7 it gives false.
     */
    internal fun gotoActivity(model:BookModel){
        val go = Intent(context, ChapterActivity::class.java)
        go.putExtra("bookId",model.id)
        go.putExtra("Bkey",model.bkey)
        go.putExtra("imageUrl",model.imageUrl)
        go.putExtra("bookTitle",model.titleEn)
        go.putExtra("bookTitleFa",model.titleFa)
        go.putExtra("isGlossary",model.isGlossray)
        go.putExtra("type", type)
        if (SharedController.getLastBook(context) == model.id){
            go.putExtra("latest",true)
        }
        else {
            go.putExtra("latest",false)
        }
        context.startActivity(go)
    }

    private fun imageNotif(isDownloading:Boolean){
        Log.i("ppoe6","8451452")
        // From Android O on, notifications need a channel, so the channel-aware variant is used
        // there. Each call passes the current number and then increments it, along with the queue
        // size that is still left.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            ImageDownloaderNotifification.DownloadNotif26(context, "دانلود عکس ها", "4516312", "دانلود عکس", 4516311, number++, imageQueue.size,isDownloading)
        }
        else {
            ImageDownloaderNotifification.DownloadNotif(context, "دانلود عکس ها", "4516312", "دانلود عکس", 4516311, number++, imageQueue.size,isDownloading)
        }
    }

    // Downloads the queued images one after another and stores them in the database
    private fun imageRequest(url:String, imageView:ImageView) {
        // The request scales the bitmap to at most 200 by 200 using ARGB_8888 before saving it.
        // Both listeners advance the queue in the same way, so a failed URL is skipped rather than
        // retried.
        val request = ImageRequest(url, object : Response.Listener<Bitmap> {
            override fun onResponse(response: Bitmap) {
                DataBaseController.saveImage(url, ConvertBitmap.BitMapToString(response))
                // Removing the head first makes index 0 the next URL. For example, [cover, a, b]
                // becomes [a, b]: the notification is updated and a is requested; after b the
                // queue is empty and the final notification is shown with isDownloading set to
                // false.
                if (imageQueue.size != 0) imageQueue.removeAt(0)
                if (imageQueue.size == 0) {
                    imageNotif(false)
                }
                else{
                    imageNotif(true)
                    imageRequest(imageQueue[0], imageView)
                }
            }
        }, 200, 200, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                imageQueue.removeAt(0)
                if (imageQueue.size == 0) {
                    imageNotif(false)
                }
                else{
                    imageNotif(true)
                    imageRequest(imageQueue[0], imageView)
                }
            }

        })
        // Requests are chained from inside each callback, so only one image request per download
        // is queued at a time.
        AppContoller.addToRequestQueue(context, request)
    }

     /**
      * Called with the book text each time bookTextObserver changes, and replaces the row listener
      * that setUpClickListeners installed during bind. The decision depends on text, so an empty
      * or null text sends a signed-in, unmanaged user to the download-or-read-online dialog.
      */
     private fun itemClickListener (holder:ViewHolder,model:BookModel,text:String?) {
         holder.itemView.setOnClickListener(object:View.OnClickListener{
             override fun onClick(view: View?) {
                 // A locked book offers its package first, as the row listener this one replaces.
                 // Guests open the book directly, and so do users whose text is already
                 // downloaded. Managed users (userManageType, or a manager_id other than -1) also
                 // skip the offer. Everyone else is asked to download or read online.
                 if (!checkActivation(model.isActive)) return
                 if (SharedController.getUserObject(context) == null)
                     gotoActivity(model)
                 else{
                     if (text != null && text.isNotEmpty()) gotoActivity(model)
                     else {
                         if (AppContoller.userManageType || AppContoller.manager_id != -1) gotoActivity(model)
                         else {
                             android.app.AlertDialog.Builder(context).setMessage("برای سهولت دسترسی و مشاهده آفلاین می توانید کتاب را دانلود کنید")
                                 .setPositiveButton("دانلود میکنم", object : DialogInterface.OnClickListener {
                                     override fun onClick(dialog: DialogInterface?, which: Int) {
                                         // The spinner stays indeterminate until DownloadText gets
                                         // any answer from the server; both of its listeners clear
                                         // it.
                                         holder.progressBar.isIndeterminate = true
                                        DownloadText(holder,model)
                                     }
                                 })
                                 .setNegativeButton("آنلاین نگاه میکنم", object : DialogInterface.OnClickListener {
                                     override fun onClick(dialog: DialogInterface?, which: Int) {
                                         dialog?.dismiss()
                                         gotoActivity(model)
                                     }
                                 })
                                 .show()
                         }
                     }
                 }
             }
         })
     }

     /**
      * Only ever makes the marker visible; it never hides it again here.
      */
     private fun setLastBookIsShow (holder: ViewHolder, model: BookModel){
        if (SharedController.getLastBook(context) == model.id){
            holder.latest.visibility = View.VISIBLE
        }
    }

    /**
     * The activation overlay is hidden only for books whose isActive is true; null counts as not
     * activated.
     */
    private fun setUpActivation(view: LinearLayout, isActivate: Boolean?) {
        view.visibility = if (isActivate!= null && isActivate) View.GONE else View.VISIBLE
    }

    /**
     * Picks the cover source in order. A cached encoded bitmap is decoded directly; otherwise a
     * non-empty imageUrl is loaded with Picasso; otherwise the default image is used. Every path
     * eventually hides the image spinner.
     */
    private fun setUpBitmap(holder: ViewHolder,model:BookModel,bitmap:String?){
        if (bitmap!= null && bitmap.isNotEmpty()){
            Log.i("qwe---rty","1")
            holder.image.setImageBitmap(ConvertBitmap.StringToBitMap(bitmap))
            holder.imageProgressBar.visibility = View.GONE
        }
        else if (model.imageUrl.isNotEmpty()) {
            Log.i("qwe---rty","2")
            try {
            // fit() sizes the image to the ImageView. Exceptions thrown while the load is being
            // set up are logged and ignored, and in that case the spinner is left as it was.
            Picasso.get().load(model.imageUrl).fit().into(holder.image, object : Callback {
                override fun onSuccess() {
                    holder.imageProgressBar.visibility = View.GONE
                }

                override fun onError(e: java.lang.Exception?) {
                    // When the remote load fails, the fallback is applied only if an encoded
                    // default image exists; the spinner is hidden either way.
                    if (!defaultImage.isNullOrEmpty()) {
                        holder.image.setImageBitmap(ConvertBitmap.StringToBitMap(defaultImage.toString()))
                    }
                    holder.imageProgressBar.visibility = View.GONE
                }
            })
            }
            catch (e:Exception){
                Log.i("qwe---rty","ignored:"+e)
            }

        }
        else {
            Log.i("qwe---rty","3")
            if (!defaultImage.isNullOrEmpty()) {
                holder.image.setImageBitmap(ConvertBitmap.StringToBitMap(defaultImage.toString()))
            }
            holder.imageProgressBar.visibility = View.GONE
        }
        Log.i("qwe---rty","4")

    }

    /**
     * Installs the bind-time listeners. The row and "online" taps go through checkActivation and
     * then open the book; the detail view opens the info dialog without any activation check.
     */
    private fun setUpClickListeners(holder: ViewHolder, model: BookModel) {
        holder.detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDetailDialog(model)
            }
        })

        holder.status.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The unbraced if covers the whole if/else below, so neither the login prompt nor
                // the download confirmation appears for an inactive book. A user with no stored
                // user object is sent to RegisterActivity instead of downloading.
                if (checkActivation(model.isActive))
                    if (SharedController.getUserObject(context) == null) {
                        android.app.AlertDialog.Builder(context)
                            .setMessage("ابتدا باید وارد شوید")
                            .setPositiveButton("ورود", object : DialogInterface.OnClickListener {
                                override fun onClick(
                                    di: DialogInterface?,
                                    which: Int
                                ) {
                                    context.startActivity(
                                        Intent(
                                            context,
                                            RegisterActivity::class.java
                                        )
                                    )
                                }

                            }).setNegativeButton(
                                "انصراف",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        dialog?.dismiss()

                                    }
                                }).show()
                    } else {
                        android.app.AlertDialog.Builder(context)
                            .setMessage("فقط فصل های فعال کتاب  ${model.titleEn} دانلود می شوند. از دانلود مطمئن هستید؟")
                            .setPositiveButton("دانلود", object : DialogInterface.OnClickListener {
                                override fun onClick(
                                    di: DialogInterface?,
                                    which: Int
                                ) {
                                    // Unlike the row dialog in itemClickListener, this path does
                                    // not switch the progress bar to indeterminate before
                                    // downloading.
                                    DownloadText(holder, model)
                                }

                            }).setNegativeButton(
                                "انصراف",
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        dialog?.dismiss()

                                    }
                                }).show()
                    }
            }
        })

        holder.online.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (checkActivation(model.isActive))
                gotoActivity(model)
            }
        })

        // This listener only lasts until the text observer fires, because itemClickListener then
        // sets a new one on itemView.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (checkActivation(model.isActive))
                gotoActivity(model)
            }
        })

    }

    /**
     * Updates the download status from the cached chapters value. This applies only to unmanaged
     * users, meaning userManageType is false and manager_id is -1. Null changes nothing; an empty
     * value hides the status, progress and online controls; a non-empty value shows the downloaded
     * state only if Room also has chapter rows for the book.
     */
    @SuppressLint("SimpleDateFormat")
    private fun setUpStatus(holder: ViewHolder, model: BookModel, text: String?){
        if (!AppContoller.userManageType && AppContoller.manager_id == -1 ) {
            if (text != null) {
                if (text.isNotEmpty()) {
                    // The Room lookup runs in a coroutine, so the downloaded state is applied
                    // after bind returns and may arrive later than the other row updates.
                    GlobalScope.launch(Dispatchers.Main) {
                        val entity = AppContoller.db2.appDao().getChaptersEntityByBookId(model.id)
                        if (!entity.isNullOrEmpty()) {
                            holder.status.text = "دانلود شده"
                            holder.status.isEnabled = true
                            holder.progressBar.progress = 100
                            holder.online.visibility = View.GONE
                        }
                    }
                } else {
                    holder.status.visibility = View.GONE
                    holder.progressBar.visibility = View.GONE
                    holder.online.visibility = View.GONE
                }
            }
        }
        // Offline mode always re-enables the status control, whatever the branches above set.
        if (isOfflineMode){
            holder.status.isEnabled = true
        }
    }

    private fun setUpTitle(holder: ViewHolder, model: BookModel) {
        holder.title.text = model.titleEn
        holder.titleFa.text = model.titleFa
    }

    /**
     * Whether the Persian title is visible follows the global AppContoller.isTranslate flag each
     * time a row is bound.
     */
    private fun setUpTranslate(holder: ViewHolder, model: BookModel) {
        if (AppContoller.isTranslate){
            holder.titleFa.visibility = View.VISIBLE
        }
        else {
            holder.titleFa.visibility = View.GONE
        }
    }

    /**
     * Observers are added with observeForever and are not removed in this adapter. Each value
     * posted to bookTextObserver calls itemClickListener for the holder and model captured here.
     */
    private fun setupObservers(holder: ViewHolder, model:BookModel){
        val observer = Observer<String> {
            itemClickListener(holder,model,it)
        }
        bookTextObserver.observeForever(observer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_book,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Order matters here: setUpClickListeners runs last, so a row is clickable right away. The
     * text load started by getTextFromDataBase runs in a dispatched coroutine after this method
     * returns, and its observer then swaps in itemClickListener.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = list[position]
        setUpActivation(holder.activate,model.isActive)
        getTextFromDataBase(model.id)
        setupObservers(holder,model)
        // The cover is read from the database synchronously during bind, keyed by the book's
        // imageUrl.
        setUpBitmap(holder,model,DataBaseController.getImage(model.imageUrl))
        setUpStatus(holder,model,DataBaseController.getChaptersById(model.id))
        setUpTranslate(holder,model)
        setLastBookIsShow(holder,model)
        setUpTitle(holder,model)

        setUpClickListeners(holder,model)
    }

    /**
     * The detail fragment reads its fields from this bundle. The cast requires the adapter to be
     * built with an AppCompatActivity as its context; any other Context throws a
     * ClassCastException when details are opened.
     */
    private fun showDetailDialog(model: BookModel){
        val bundle = Bundle()
        bundle.putString("writers",model.writrs)
        bundle.putString("translators",model.translators)
        bundle.putString("publisher",model.publisher)
        bundle.putString("enDescription",model.descriptionEn)
        bundle.putString("faDescription",model.descriptionFa)
        bundle.putString("title",model.titleEn)
        bundle.putString("translator",model.translators)
        bundle.putString("image",model.imageUrl)
        val fragment = BookDetailDialogFragmnet()
        fragment.arguments = bundle
        val transaction = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
        fragment.show(transaction, FullScreenDialogFragmnet.TAG)
    }

    /**
     * Fetches one book by its bkey together with the global akey, and sends the headers from
     * API.header. Chapters are saved first and images afterwards, so the row can show its
     * downloaded state before any image finishes.
     */
    fun DownloadText(holder:ViewHolder,model:BookModel){
        imageQueue = ArrayList()
        number = 0
        val request = object : JsonObjectRequest(
            Method.GET,
            "https://books.example/bookapi/pullbook?aKey="+AppContoller.akey+"&bKey="+model.bkey,
            null,
            object : Response.Listener<JSONObject> {
                override fun onResponse(response: JSONObject?) {
                    // The Volley response is converted back to a string and mapped onto
                    // ResponseModel with Gson; result is then turned into a string again and
                    // parsed as the book object.
                    val responseModel = API.gson.fromJson(response.toString(), ResponseModel::class.java)
                    // Any answer stops the indeterminate spinner; only a success status carries a
                    // book to parse.
                    holder.progressBar.isIndeterminate = false
                    if (responseModel.responseStatus != ResponseController.Success.value) return
                    val result = "${responseModel.result}"
                    val obj = JSONObject(result)
                    val bookId = obj.optInt("Id")
                    val bookTitle = obj.optString("Title")
                    val lastUp = obj.optString("LastUpdate")
                    val imageUrl = obj.optString("ImageUrl")
                    val chaptersArray = obj.optJSONArray("BookTexts")
                    // The book cover is added before the chapter images, so the queue always has
                    // at least one entry when imageRequest(imageQueue[0]) runs at the end.
                    imageQueue.add(imageUrl)
                    for (i in 0 until chaptersArray.length()) {

                        // A chapter that is null, or has no Images array or a non-object entry,
                        // throws inside this block and is skipped, while image URLs already
                        // collected stay in the queue.
                        try {

                            val chapterObject = chaptersArray[i] as JSONObject
                            if (chapterObject.toString() != "null") {
                                val images = chapterObject.optJSONArray("Images")
                                for (i in 0 until images.length()) {
                                    val obj = images[i] as JSONObject
                                    val imageUrl = obj.optString("ImageUrl")
                                    imageQueue.add(imageUrl)
                                    Log.i("ppoe1",imageUrl.toString())
                                }
                            }
                        } catch (ex: Exception) {
                        }

                    }

                    if (chaptersArray.length() != 0) {
                        var isDownload = false
                        for (i in 0 until chaptersArray.length()) {


                            val chapterObject = chaptersArray[i] as JSONObject
                            val chapterId = chapterObject.optInt("Id")
                            val chapterTitle = chapterObject.optString("Title")

                            // This reads ImageUrl from the book object, not the chapter, so every
                            // saved chapter gets the book's cover URL.
                            val imageUrl = obj.optString("ImageUrl")
                            val images = chapterObject.optJSONArray("Images")
                            val breakTime = chapterObject.optJSONArray("BreakTimes")
                            val tests = chapterObject.optJSONArray("Tests")
                            // Missing FileType or FileSize values come back as 0 and are written
                            // back as numbers, so the saved chapter JSON always contains both
                            // keys.
                            val fileType = chapterObject.optInt("FileType", 0)
                            val fileSize = chapterObject.optInt("FileSize", 0)
                            val isActive = chapterObject.optBoolean("IsFullActive")

                            // Only chapters with IsFullActive true are saved. With three chapters
                            // where only the second is fully active, a single saveTextOfChapter
                            // call is made and isDownload becomes true.
                            if (isActive) {
                                // Each key is removed and put back with the value read above, so
                                // the stored JSON is rebuilt from those values before it is saved.
                                chapterObject.remove("Images")
                                chapterObject.remove("BreakTimes")
                                chapterObject.remove("Tests")
                                chapterObject.remove("FileType")
                                chapterObject.remove("FileSize")
                                chapterObject.put("Images", images)
                                chapterObject.put("BreakTimes", breakTime)
                                chapterObject.put("Tests", tests)
                                chapterObject.put("FileType", fileType)
                                chapterObject.put("FileSize", fileSize)
                                Log.i("qwe745", "object" + chapterObject)
                                // A new BookEntity is built for every saved chapter from the
                                // book's id, title, LastUpdate and cover URL; the other fields are
                                // passed as fixed zeros and empty strings.
                                val bookEntity = BookEntity(
                                    null,
                                    bookId,
                                    bookTitle,
                                    lastUp,
                                    0,
                                    imageUrl,
                                    "",
                                    "",
                                    0,
                                    ""
                                )
                                DataBaseController.saveTextOfChapter(
                                    bookEntity,
                                    chapterId,
                                    imageUrl,
                                    chapterTitle,
                                    chapterObject.toString()
                                )
                                isDownload = true
                            }
                        }
                        // The row is marked as downloaded only when at least one chapter was
                        // saved; with no active chapters it keeps its previous status, but the
                        // images are still fetched.
                        if (isDownload) {
                            holder.status.text = "دانلود شده"
                            holder.status.isEnabled = false
                            holder.progressBar.progress = 100
                            holder.online.visibility = View.GONE
                        }
                    }
                    imageRequest(imageQueue[0], holder.image)
                }
            },

            object : Response.ErrorListener {
                // Failures are added to AppContoller.logs, the spinner is stopped and a short
                // toast is shown; nothing is saved and no images are requested.
                override fun onErrorResponse(error: VolleyError?) {
                    AppContoller.logs.add("bAdapter: ${error.toString()}")
                    holder.progressBar.isIndeterminate = false
                    Toast.makeText(context, "خطا در ارتباط با سرور", Toast.LENGTH_SHORT).show()
                }
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                return API.header(context)
            }
        }
        AppContoller.addToRequestQueue(context, request)
    }

    /**
     * Ids are the positions themselves, so they only identify a book while the list order stays
     * unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position reports its own view type, and RecyclerView reuses a holder only for views of
     * the same type. A holder, along with the listeners and observers attached to it, is therefore
     * only rebound for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up every row view once, when the holder is created from item_book.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var title : TextView = itemView.findViewById(R.id.item_book_title)
        var status : TextView = itemView.findViewById(R.id.item_book_status)
        var progressBar : ProgressBar = itemView.findViewById(R.id.item_book_progressBar)
        var image : ImageView = itemView.findViewById(R.id.item_book_image)
        val online : TextView = itemView.findViewById(R.id.item_book_onlineview)
        val detail : LinearLayout = itemView.findViewById(R.id.item_book_detail)
        val latest : LinearLayout = itemView.findViewById(R.id.item_book_lastplay)
        val activate : LinearLayout = itemView.findViewById(R.id.item_book_activate)
        val titleFa : TextView = itemView.findViewById(R.id.item_book_title_fa)
        val imageProgressBar : ProgressBar = itemView.findViewById(R.id.item_book_image_progress)
    }
}
