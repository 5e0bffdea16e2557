/*
 * Binds a list of GolssaryModel entries into item_glossary rows for a RecyclerView. On every bind
 * it shows or hides the Persian word, meaning, title and divider according to
 * AppContoller.isTranslate. The speak icon passes the English word to TextToSpeachConvertor. The
 * add icon runs a Room lookup on an AsyncTask thread and inserts a new Leitner card only if none
 * exists for that English word. The outcome is reported by a toast posted back to the main looper.
 */
package com.example.mediaplayer.adapters

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.Tools.shortToast
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.models.GolssaryModel

import java.util.ArrayList
import java.util.Date

class GlossaryAdpapter(private val context: Context, private val list: ArrayList<GolssaryModel>, private val filter: String) : RecyclerView.Adapter<GlossaryAdpapter.ViewHolder>() {
    /**
     * Assigned in the init block from the constructor context and reused for every row.
     */
    private val inflater: LayoutInflater


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model: GolssaryModel = list[position]

        holder.engWord.text = model.WordEn
        holder.perWord.text = model.WordFa
        holder.engMean.text = model.MeaningEn
        holder.perMean.text = model.MeaningFa
        // Both branches set visibility explicitly, because a recycled holder keeps whatever
        // visibility it had for its previous row.
        if (AppContoller.isTranslate){
            holder.perWord.visibility = View.VISIBLE
            holder.perMean.visibility = View.VISIBLE
            holder.devider.visibility = View.VISIBLE
            holder.perTitle.visibility = View.VISIBLE
        }else{
            holder.perWord.visibility = View.GONE
            holder.perMean.visibility = View.GONE
            holder.devider.visibility = View.GONE
            holder.perTitle.visibility = View.GONE
        }

        // Listeners are set again on every bind, so a reused holder acts on the model now at this
        // position.
        holder.addLighner.setOnClickListener { addToLightner(model) }
        holder.speak.setOnClickListener { TextToSpeachConvertor.saySomething(model.WordEn)}

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = inflater.inflate(R.layout.item_glossary, parent, false)
        return ViewHolder(v)
    }

    /**
     * The id is the adapter position, so it is tied to the position and not to the entry at that
     * position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /***
     *  add word to the lightner box unless it is already there
     */
    private fun addToLightner(model: GolssaryModel) {
        AsyncTask.execute {
            // The duplicate check uses only the English word, so the same English word with a
            // different Persian text is reported as present.
            val item = AppContoller.db.lightnerDao().findByEnglish(model.WordEn)
            if (item == null) {
                //add to lightner
                showToast("به جعبه لایتنر اضافه شد")
                // A new card starts in box 1 with repeat 0, and time and showTime both set to the
                // current epoch milliseconds.
                AppContoller.db.lightnerDao()
                        .insertOne(LightnerEntity(englishText = model.WordEn,
                                persianText = model.WordFa,
                                date = DateConverter.getDate(),
                                repeat = 0,
                                time = Date().time,
                                showTime = Date().time,
                                boxNumber = 1))
            } else {
                showToast("در جعبه لایتنر موجود است")
            }
        }
    }

    /**
     * addToLightner calls this from an AsyncTask thread, so the toast is posted to the main looper
     * instead of being shown directly.
     */
    private fun showToast(message: String) {

        Handler(Looper.getMainLooper()).post {
            context.shortToast(message)
        }
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder only assigns text,
     * visibility and listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var engWord: TextView = itemView.findViewById(R.id.item_glossary_engword)
        var perWord: TextView = itemView.findViewById(R.id.item_glossary_perword)
        var engMean: TextView = itemView.findViewById(R.id.item_glossary_engmean)
        var perMean: TextView = itemView.findViewById(R.id.item_glossary_permean)
        var perTitle: TextView = itemView.findViewById(R.id.item_glossary_pertitle)
        var devider: ImageView = itemView.findViewById(R.id.item_glossary_devider)
        var speak: ImageView = itemView.findViewById(R.id.item_glossary_speaking)
        var addLighner: ImageView = itemView.findViewById(R.id.item_glossary_addLighner)

    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
