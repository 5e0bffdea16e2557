/*
 * Wraps the Room DAO behind static helpers for books, chapters, cached images and audio, and
 * fetches the DAO from AppContoller.db2 on every call. Chapters are keyed by chapterId.
 * saveTextOfChapter creates the book and chapter rows on the first save and updates the chapter
 * later. The other helpers read back dates, counters, JSON text and audio paths, and turn absent
 * values into defaults. getAllBooks unpacks book titles that pack several fields into one string
 * separated by '###'.
 */
package com.example.mediaplayer.dataControllers

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.dataControllers.room.dao.AppDao
import com.example.mediaplayer.dataControllers.room.entity.book.BookEntity
import com.example.mediaplayer.dataControllers.room.entity.book.ChapterEntity
import com.example.mediaplayer.models.BookModel
import com.example.mediaplayer.models.DownloadModel2
import org.json.JSONArray
import org.json.JSONObject

class DataBaseController {

    companion object {

        /**
         * The DAO of AppContoller.db2, which must be ready before the first call.
         */
        val dao: AppDao
            get() = AppContoller.db2.appDao()

        fun saveImage(url: String, bitmap: String) {

            dao.saveImage(url, bitmap)

        }

        fun getImage(url: String): String? {

            return dao.getImage(url)

        }

        fun saveTextOfChapter(
            bookEntity: BookEntity,
            chapterId: Int,
            imageUrl: String,
            title:String,
            text: String
        ) {
            // bookId must be non-null; a null id throws before anything is written.
            val book = dao.getBooksById(bookEntity.bookId!!)

            // Inserts the book only when no row has this id, so a later save keeps the stored
            // book's fields.
            if (book==null || book.isEmpty()) {
                //save book
                dao.insertBook(bookEntity)
            }

            val chapter = dao.getChapterEntity(chapterId)


            if (chapter == null) {
                // The first save of this chapterId creates a row carrying the title, image and
                // text; the update branch below leaves the stored title as it was.
                dao.insertChapter(
                    ChapterEntity(
                        null,
                        bookEntity.bookId,
                        0,
                        title,
                        null,
                        imageUrl,
                        null,
                        null,
                        chapterId,
                        text
                    )
                )


            } else {

                chapter.bookId = bookEntity.bookId
                chapter.text = text
                chapter.imageUrl = imageUrl
                dao.updateChapter(chapter)
            }

        }


         fun getLastDateChapter(chapterId: Int):String {

            // Falls back to a fixed placeholder text when the chapter has no stored date.
            return dao.getChapterDate(chapterId)?: "هنوز مشاهده نشده"


        }


         fun updateDateChapter(chapterId: Int):String {

             // The same value is stored and returned, so the caller can show it without reading it
             // back.
             val lastTime=DateConverter.getDate()
              dao.updateChapterDate(lastTime, chapterId)

             return lastTime


        }

        fun deleteAllData(context:Context){
            // Clears the four tables one by one, then shows a short toast, which needs a thread
            // with a Looper.
            dao.deleteAllBookData()
            dao.deleteAllShowData()
            dao.deleteAllImageData()
            dao.deleteAllChapterData()
            Toast.makeText(context,"همه داده ها حذف گردید", Toast.LENGTH_SHORT).show()

        }

       suspend fun getTextOfBook(bookId: Int):String?{
            return dao.getTextOfBook(bookId)

        }

         fun updateNumberShowChapter(entity:ChapterEntity){

            dao.upselChapter(entity)

        }

        // Chapter number from the dao, 0 if there is none
         fun getNumberShowChapter(chapterId: Int):String{

            val text = dao.getChapterNumber(chapterId)
            return (text ?: 0).toString()

        }

         fun getChaptersById(bookId:Int):String?{

            try {
                val list = JSONArray()

                dao.getChaptersEntityByBookId(bookId)?.forEach {

                    // Chapters without text are skipped, and each stored text must be one JSON
                    // object; for example, texts {"a":1} and null give [{"a":1}].
                    if (it.text != null) {

                        val jsonokbect = JSONObject(it.text)
                        list.put(jsonokbect)
                    }
                }

                Log.i("qwe789",list.toString())


                return list.toString()
            }catch (e:Exception){
                // Any text that can't be parsed makes the whole result null rather than a partial
                // array.
                return null
            }



        }

        fun getAudioOfChapter(id: Int):String{

            val text = dao.getAudio(id)
            // Returns an empty string when the chapter has no audio.
            return (text ?: "")

        }

        fun getAllAudio():ArrayList<DownloadModel2>{


            val audios = ArrayList<DownloadModel2>()

            dao.getAllAudio()?.forEach {

                // A row missing its chapterId, audio address or title throws here, and no list is
                // returned.
                val element = DownloadModel2(it.chapterId!!,it.audioAddress!!,it.title!!,"")
                audios.add(element)
            }


            return audios
        }


        private fun getRegx(titleRegx:Array<String>,index:Int):String{

            // Throws for an index outside the array; callers only pass indices below its size.
            return titleRegx
                .get(index)

        }

         fun getAllBooks():ArrayList<BookModel>{

            val books = dao.getBooks()

            Log.i("qwe961","books:"+books)



            val modelBooks = ArrayList<BookModel>()

            books?.forEach { book->

                val image = book.imageUrl


                // The stored title packs up to four fields: "A###B###C" splits into title A, date
                // B and writer C, with describe left empty.
                val titleRegx = book?.title!!.split("###").toTypedArray()


                var title=""
                var date=""
                var writer=""
                var describe=""

                // With five or more pieces no branch matches, and all four fields stay empty.
                if(titleRegx.size==0){
                    title=""+book?.title
                }
                if(titleRegx.size==1){
                    title=getRegx(titleRegx,0)
                }
                if(titleRegx.size==2){
                    title=getRegx(titleRegx,0)
                    date=getRegx(titleRegx,1)
                }
                if(titleRegx.size==3){
                    title=getRegx(titleRegx,0)
                    date=getRegx(titleRegx,1)
                    writer=getRegx(titleRegx,2)
                }
                if(titleRegx.size==4){
                    title=getRegx(titleRegx,0)
                    date=getRegx(titleRegx,1)
                    writer=getRegx(titleRegx,2)
                    describe=getRegx(titleRegx,3)
                }

                // bookId must be non-null; book.date is passed alongside the date parsed from the
                // title.
                modelBooks.add(BookModel(
                    book.bookId!!,
                    "",
                    title,
                    date,
                    image,
                    book.date,
                    describe,
                    writer,
                    false,
                    "",
                    "",
                    "",
                    true,null,null
                ))

            }

            return modelBooks


        }

    }
}
