/*
 * Shows the app-wide download queue as a list of rows and moves a progress bar when progress
 * events arrive on the default EventBus. onCreateView inflates the layout, init finds the row
 * container, and setUpDownloadingList adds one row per queued item. The fragment registers in
 * onCreate and unregisters in onDestroy, so events can reach onDownloadProgress for the whole
 * fragment lifetime, even before or after the view exists. Each event only touches the first row's
 * progress bar.
 */
package com.example.mediaplayer.Fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.models.OnReceiveEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DownloadingFragment :Fragment()
{
    lateinit var container: LinearLayout
    var queueSize:Int=0
    private fun init(view: View?){
        view?.let {
            // Must run before setUpDownloadingList, which adds rows to this container.
            container=it.findViewById(R.id.fragment_downloading_recycler)
        }
    }
    @SuppressLint("SetTextI18n")
    private fun setUpDownloadingList(){
       // queueSize holds the queue length when the list was built. No rows are added if the
       // queue grows later.
       queueSize=  AppContoller.downloadQueue.size
        AppContoller.downloadQueue.size.let {
            for (i in 0 until it)
            {
                val view = layoutInflater.inflate(R.layout.item_downloading_queue, null)
                val title: TextView = view.findViewById(R.id.item_downloading_title)
                val prog: ProgressBar = view.findViewById(R.id.item_downloading_progressbar)
                // Row label is bookTitle, a dash, then title, e.g. "Book-Chapter 1".
                title.text=AppContoller.downloadQueue[i].bookTitle+"-"+AppContoller.downloadQueue[i].title
                container.addView(view)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_downloading, container, false)
        init(view)
        setUpDownloadingList()
        return view
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    fun onDownloadProgress(event: OnReceiveEvent) {
        Log.i("ppoe22","dasd")
        // If container is not yet set or has no rows, the access throws and the catch only logs
        // it.
        try {
            (container.getChildAt(0).findViewById(R.id.item_downloading_progressbar) as ProgressBar).progress=event.hprogress
        }
        catch (e:java.lang.Exception)
        {
            Log.i("ppoe",e.toString())

        }
}

}
