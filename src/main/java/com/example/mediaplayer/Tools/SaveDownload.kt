/*
 * Records a downloaded chapter. saveDownloadFile flattens the chapter fields, book id, title and
 * list position into one JSON object, then stores its text through SharedController under the
 * decimal string of number.
 */
package com.example.mediaplayer.Tools

import android.content.Context
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.models.ChapterModel
import org.json.JSONObject

class SaveDownload(val context: Context) {


    fun saveDownloadFile(
        bookId: Int,
        number: Int,
        model: ChapterModel,
        booktitle: String,
        position: Int
    ) {


        val json = JSONObject()

        json.put("bookId", bookId)
        json.put("tKey", model.tKey)
        json.put("chapterId", model.id)
        json.put("chapterTitle", model.title)
        json.put("audioUrl", model.audioUrl)
        json.put("videoUrl", model.videoUrl)
        json.put("fileType", model.fileType)
        json.put("englishText", model.englishText)
        json.put("persianText", model.persianText)
        // The image and break timings are stored as strings made by toString, so a reader must
        // parse that text itself.
        json.put("images", model.timesImages.toString())
        json.put("times", model.timesBreak.toString())
        json.put("position", position)
        json.put("booktitle", booktitle)
        json.put("activateTime", model.activationNeedTime)
        // Every new save starts seekBar at -1.
        json.put("seekBar", -1)

        SharedController.putString(context, number.toString(), json.toString())


    }


}
