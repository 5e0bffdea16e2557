/*
 * RecyclerView adapter that shows one row per word bank, with a title and an image loaded by
 * Picasso. Tapping a row's enabler button sends a Volley GET request for that bank's words and
 * passes the JSON array response to parsData. parsData turns each word into a LightnerEntity and
 * saves it on a background thread through the lightnerDao. A word whose English text is new is
 * inserted, and one that already exists only has its keys and meanings updated. The shared `dao`
 * field is used only by that update branch.
 */
package com.example.mediaplayer.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.models.WordBankModel

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONObject

import java.util.Date

class WordBankAdapter(val context: Context,val list:ArrayList<WordBankModel>):
    RecyclerView.Adapter<WordBankAdapter.ViewHolder>(){

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * DAO used by the update branch in parsData; the lookup and insert calls get their DAO again
     * from AppContoller.db.
     */
    private val dao= AppContoller.db.lightnerDao()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_wordbank, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model= list[position]

        // The listener is replaced on every bind, so a recycled holder always downloads the bank
        // of the model it now shows, and each tap sends a new request.
        holder.enabler.setOnClickListener(View.OnClickListener {
            downloadWordBank(model.LbKey)
        })
        holder.information.setOnClickListener(View.OnClickListener {

        })
        (context as AppCompatActivity).runOnUiThread {
            try {
                Picasso.get().load(model.ImageUrl)
                    .fit()
                    .into(holder.image, object : Callback {
                        override fun onSuccess() {
                            holder.imageProgressBar.visibility=View.GONE
                        }

                        override fun onError(e: Exception?) {

                        }
                    })
            } catch (e: java.lang.Exception) {

            }
        }
        holder.title.text=model.Title


    }

    /**
     * The URL carries the app key, the user key stored for this context, the bank's LbKey and
     * wId=0; the error callback is empty, so failed requests change nothing.
     */
    private fun downloadWordBank(lbKey:String) {
        val url="https://words.example/LeitnerApi/PullWords?aKey="+AppContoller.akey+"&uKey="+ SharedController.getUserKey(
            context
        )+"&lbKey="+lbKey+"&wId=0"
        val request = JsonArrayRequest(
            Request.Method.GET, url, null,{

                parsData(it)

            }
        ) { error ->

        }
        AppContoller.addToRequestQueue(context,request)
    }

    /**
     * Fields are read with optString/optInt, so a missing key gives "" or 0 instead of throwing;
     * the array must be non-null because of `!!`, and every element must be a JSONObject or the
     * cast throws.
     */
    private fun parsData(array:JSONArray?) {
        for (i in 0 until array!!.length()) {
            val wordObject=array.get(i) as JSONObject
            val lwKey=wordObject.optString("LwKey")
            val lwId=wordObject.optInt("Id")
            val leitnerBookId = wordObject.optInt("LeitnerBookId")
            val en=wordObject.optString("WordEn")
            val fa=wordObject.optString("WordFa")
            val meaningEn  =wordObject.optString("MeaningEn")
            val meaningFa =wordObject.optString("MeaningFa")
            val example   =wordObject.optString("Example")

            // time and showTime come from two separate clock reads, so they can differ by a
            // millisecond. A new word starts in box 1 with no repeats.
            val date= DateConverter.getDate()
            val time=Date().time
            val showTime=Date().time
            val wordEntity= LightnerEntity(
                    englishText =en,
                    persianText =fa,
                    date=date,
                    repeat=0,
                    time=time,
                    showTime=showTime,
                    boxNumber=1,
                    persianMean =meaningFa,
                    englishMean =meaningEn,
                    example=example,
                LwKey = lwKey,
                LwId= lwId,
                LeitnerBookId = leitnerBookId)

            // One background task runs per word. Here a row found by its English text gets an
            // update that receives no box, repeat or time values, and any other word is inserted
            // as the new box-1 entity.
            AsyncTask.execute {
                val item=AppContoller.db.lightnerDao().findByEnglish(en)
                if (item==null)
                    AppContoller.db.lightnerDao().insertOne(wordEntity)
                else {
                    dao.updateMeaningEntity(lwKey,lwId,leitnerBookId,meaningEn,meaningFa,example,en)
                }
            }
        }
    }


    /**
     * The id is the position, so it names the same item only while the list order does not change.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is recycled only for the same position, and
     * a new holder is created for every distinct position shown.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * The row's views are looked up once per holder; imageProgressBar is an ImageView that
     * onBindViewHolder hides when the image loads.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title:TextView = itemView.findViewById(R.id.item_wordBank_title)
        var enabler:TextView = itemView.findViewById(R.id.item_wordBank_Enabler_btn)
        var information:TextView = itemView.findViewById(R.id.item_wordBank_information_btn)
        var image:ImageView   = itemView.findViewById(R.id.item_wordBank_image)
        var imageProgressBar:ImageView   = itemView.findViewById(R.id.item_wordBank_progress)


    }
}
