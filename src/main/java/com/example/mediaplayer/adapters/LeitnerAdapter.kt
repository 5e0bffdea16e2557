/*
 * Shows Leitner review records as RecyclerView rows. Each row holds the English word, a speak
 * button that reads the word aloud through TextToSpeachConvertor, a relative date for the last
 * review and the repeat count. onCreateViewHolder inflates item_leitner_front. onBindViewHolder
 * takes the lightner entity from the model at each position and fills the holder through
 * englishState and getDateText.
 */
package com.example.mediaplayer.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.dataControllers.room.dao.LightnerDao
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.models.LightnerTestModel

import saman.zamani.persiandate.PersianDate

class LeitnerAdapter(val context: Context, val list: ArrayList<LightnerTestModel>) : RecyclerView.Adapter<LeitnerAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val dao: LightnerDao = AppContoller.db.lightnerDao()


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var word: TextView = itemView.findViewById(R.id.item_lightner_word)
        var speck: ImageView = itemView.findViewById(R.id.item_lightner_speaking)
        var date: TextView = itemView.findViewById(R.id.item_lightner_date)
        var number: TextView = itemView.findViewById(R.id.item_lightner_number)
    }

    /**
     * Counts the days from the entity's time to today as PersianDate values. A gap of 0 gives the
     * same-day label and 1 gives the previous-day label. Any other gap, such as 5, shows the shDay
     * of that time followed by the stored date string.
     */
    private fun getDateText(model: LightnerEntity): CharSequence {
        return when (PersianDate().getDayUntilToday(PersianDate(model.time ))) {
            0L -> "امروز"
            1L -> "دیروز"
            else -> "${PersianDate(model.time).shDay}  ${model.date}"
        }
    }

    @SuppressLint("SetTextI18n")
    fun englishState(model: LightnerEntity, holder: ViewHolder?) {
        holder!!.word.text = model.englishText
        holder.speck.setOnClickListener { TextToSpeachConvertor.saySomething(model.englishText) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lightner = list[position].lightner
        englishState(lightner, holder)
        // The date label and the repeat count are both built from the same entity as the word, so
        // the three views of a row stay consistent.
        holder.date.text = "آخرین تکرار: ${getDateText(lightner)}"
        holder.number.text = "دفعات تکرار: ${lightner.repeat}"

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_leitner_front, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}
