/*
 * Supplies IntroModel pages to a RecyclerView. Each page is a data-bound intro_item view, and its
 * bound model and icon are replaced on every bind.
 */
package com.example.mediaplayer.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.example.mediaplayer.R
import com.example.mediaplayer.databinding.IntroItemBinding
import com.example.mediaplayer.models.IntroModel

class IntroAdapter(private val introModelList: List<IntroModel>) :
    RecyclerView.Adapter<IntroAdapter.IntroViewHolder>() {
    override fun getItemCount(): Int {
        return introModelList.size
    }

    override fun onBindViewHolder(holder: IntroViewHolder, position: Int) {
        holder.binding.setIntro(introModelList[position])
        // The icon is set directly from the model's image resource id by a findViewById on the
        // row, in addition to the data binding.
        holder.itemView.findViewById<ImageView>(R.id.imageSlideIcon)
            .setImageResource(introModelList[position].image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroViewHolder {
        val binding: IntroItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.intro_item, parent, false
        )
        return IntroViewHolder(binding)
    }

    /**
     * Keeps the generated binding so that onBindViewHolder can swap the bound model without
     * inflating the view again.
     */
    inner class IntroViewHolder     // Constructor
        (val binding: IntroItemBinding) : RecyclerView.ViewHolder(binding.root)
}
