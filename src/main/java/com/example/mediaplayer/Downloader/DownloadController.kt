/*
 * Starts audio downloads after checking that external storage is mounted and that
 * WRITE_EXTERNAL_STORAGE is granted. If the permission is missing, it is requested with request
 * code 300. The single-file path hands the URL to DownloadTaskProgress. The whole-list path drops
 * chapters already stored in DataBaseController and appends the rest to the shared
 * AppContoller.downloadQueue. It starts a DownloadTask on the queue head only when the queue was
 * empty beforehand. Stored and queued ids combine book and chapter as chapter id + book * 1000.
 */
package com.example.mediaplayer.Downloader

import android.Manifest
import android.content.Context
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Tools.SaveDownload
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.models.ChapterModel
import com.example.mediaplayer.models.DownloadModel2
import pub.devrel.easypermissions.EasyPermissions

class DownloadController {

    companion object {
        fun downloadAudio(
            context: Context,
            id: Int,
            audioUrl: String,
            type: String,
            number: Int,
            container: LinearLayout,
            progressBar: ProgressBar
        ) {
            if (CheckSDCard.isSDCardPresent()) {
                if (!EasyPermissions.hasPermissions(
                        context as AppCompatActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // arrayOf(...).get(0) just yields the single permission string, passed as the
                    // vararg of permissions to request.
                    EasyPermissions.requestPermissions(
                        context,
                        "نیاز به دسترسی فایل می باشد",
                        300, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE).get(0)
                    )
                }
            } else {
                // Shown when external storage is not in the MEDIA_MOUNTED state.
                Toast.makeText(context, "not space", Toast.LENGTH_LONG).show()
            }
        }

        fun downloadAudioViaProgress(
            context: Context,
            audioUrl: String,
            type: String,
            number: Int,
            progressBar: ProgressBar
        ) {
            if (CheckSDCard.isSDCardPresent()) {
                if (EasyPermissions.hasPermissions(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val downloadTaskProgress: DownloadTaskProgress =
                        DownloadTaskProgress(context, progressBar, type, number)
                    // The URL goes to execute, while the progress bar, type and number were given
                    // to the constructor.
                    downloadTaskProgress.execute(audioUrl)
                } else {
                    EasyPermissions.requestPermissions(
                        context as AppCompatActivity,
                        "نیاز به دسترسی فایل می باشد",
                        300, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE).get(0)
                    )
                }
            } else {
                Toast.makeText(context, "not space", Toast.LENGTH_LONG).show()
            }
        }

        fun downloadAudio(context: Context, bookInt: Int, list: ArrayList<ChapterModel>, type:String, title:String){
            if (CheckSDCard.isSDCardPresent()){
                if (EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//chek permmision
                    //take the elemnt wich download befor 
                    allAudioAddToDownloadQueue(context, bookInt,list,title)

                }else{

                    // The try covers the cast to AppCompatActivity, which throws for other
                    // contexts. Any exception is dropped, so the call then ends without asking for
                    // the permission.
                    try {
                        EasyPermissions.requestPermissions(
                            context as AppCompatActivity,
                            "نیاز به دسترسی فایل می باشد",
                            300, Manifest.permission.WRITE_EXTERNAL_STORAGE)

                    }catch (e:Exception){
                    }
                }
            }
        }

        private fun allAudioAddToDownloadQueue(context: Context, bookInt: Int, list: ArrayList<ChapterModel>,bookTitle:String){
            // Every stored audio is compared with every chapter, so the work grows as stored count
            // times chapter count.
            val AudioBankItem = DataBaseController.getAllAudio()

            val tempList = ArrayList<ChapterModel>()
            for (i in AudioBankItem.indices)
                for (j in list.indices)
                    // For example, chapter 7 of book 3 matches a stored id of 3007. The contains
                    // check keeps a chapter from being collected twice when several stored rows
                    // match it.
                    if (AudioBankItem[i].id==list[j].id+bookInt*1000&&
                        !tempList.contains(list[j]) )
                        tempList.add(list[j])
            // This removes the already-downloaded chapters from the caller's own list, so the
            // caller sees the shortened list afterwards.
            list.removeAll(tempList)

            // An empty list here means every chapter was already stored, or none were passed, and
            // nothing is queued.
            if (list.isEmpty()){
                context.shortToast("همه صدا ها دانلود شده اند" )
            }else{
                // A non-empty queue only gets the new items appended. A task is started here only
                // when the queue was empty before adding.
                if (AppContoller.downloadQueue.isNotEmpty()){
                    addListToDownloadQueue(context,bookInt,list,bookTitle)
                }else{
                    addListToDownloadQueue(context,bookInt,list,bookTitle)
                    // Checked again because addListToDownloadQueue may add nothing when every
                    // chapter is filtered out. The head item is passed with type mp3 and null for
                    // the last two arguments.
                    if (AppContoller.downloadQueue.isNotEmpty())
                        DownloadTask(context, AppContoller.downloadQueue[0],"mp3", null, null).execute(
                            AppContoller.downloadQueue[0].url)
                }
            }
        }


        //add lest audio
        private fun addListToDownloadQueue(
            context: Context,
            bookInt: Int,
            list: ArrayList<ChapterModel>,
            bookTitle: String
        ) {
            for (element in list.indices) {
                val id = list[element].id + bookInt * 1000
                val url = list[element].audioUrl
                val fileName = list[element].title
                // Only chapters with a non-empty URL, a type other than 2 and isAudio set are
                // saved and queued. The index element is the chapter's position in the list that
                // remains after filtering out stored items.
                if (url.isNotEmpty() && list[element].type != 2 && list[element].isAudio) {
                    // saveDownloadFile still runs for an id that is already queued; only the queue
                    // entry is checked for duplicates.
                    SaveDownload(context).saveDownloadFile(bookInt,id,list[element],bookTitle,element)

                    if (!searchDownloadQueue(id)) //cheek if dwonload quere haven't the same id
                    {
                        AppContoller.downloadQueue.add(DownloadModel2(id, url, fileName,bookTitle))
                    }
                }
            }
        }


        /**
         * Linear scan by id that returns true on the first match. An empty queue returns false.
         */
        private fun searchDownloadQueue(number: Int): Boolean {
            for (i in AppContoller.downloadQueue.indices) {
                if (AppContoller.downloadQueue[i].id == number)
                    return true
            }
            return false
        }

    }
}
