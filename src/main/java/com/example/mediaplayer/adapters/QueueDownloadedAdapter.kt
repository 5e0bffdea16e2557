/*
 * Binds a list of downloaded items to RecyclerView rows. Each row inflates the downloading-queue
 * item layout, shows the item's title, and pins its progress bar at 100 because every item in this
 * list is already complete.
 */
package com.example.mediaplayer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.R
import com.example.mediaplayer.models.DownloadModel2

/**
 * Rows of the downloaded audio list: the stored title of each file, with a full progress bar.
 */
class QueueDownloadedAdapter(val context: Context, private val list: ArrayList<DownloadModel2>) :
    RecyclerView.Adapter<QueueDownloadedAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_downloading_queue, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = list[position].title
        // The list is read by position and never copied, so a change to it shows only after this
        // adapter is notified.
        holder.progressBar.progress = 100
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.item_downloading_title)
        val progressBar: ProgressBar = itemView.findViewById(R.id.item_downloading_progressbar)
    }
}
