/*
 * Lists downloaded audio entries in a RecyclerView. onCreateView inflates the layout, binds the
 * RecyclerView and then fills it from DataBaseController.getAllAudio through a
 * QueueDownloadedAdapter with a vertical LinearLayoutManager.
 */
package com.example.mediaplayer.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.R
import com.example.mediaplayer.adapters.QueueDownloadedAdapter
import com.example.mediaplayer.dataControllers.DataBaseController
import com.example.mediaplayer.models.DownloadModel2

class DownloadedFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var downloadedList: ArrayList<DownloadModel2>


    private fun init(view: View?) {
        if (view != null) {
            recyclerView = view.findViewById(R.id.fragment_downloaded_recycler)
        }
    }

    private fun setUpDownloadedList() {
        // A null context makes the expression null and !! throws NullPointerException; a null
        // result from getAllAudio throws the same way.
        downloadedList = (if (context != null) DataBaseController.getAllAudio() else null)!!
        recyclerView.adapter = QueueDownloadedAdapter(recyclerView.context!!, downloadedList)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Jumps to the last entry, so with 5 items it scrolls to position 4.
        recyclerView.scrollToPosition(downloadedList.size - 1)


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_downloaded, container, false)
        downloadedList = ArrayList()
        init(view)
        setUpDownloadedList()
        return view
    }

}
