/*
 * Full-screen dialog listing the entries of one Leitner box, chosen by the "number" argument.
 * onCreate caches the arguments, so it must run before onCreateView calls setView. setView sets
 * the title and close button right away and starts a database query for the box on a background
 * thread. The result is posted back to the main thread, where setUpRecycler wraps each entity and
 * attaches the adapter, so the list appears only once the query returns.
 */
package com.example.mediaplayer.Fragments

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.adapters.LeitnerAdapter
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.models.LightnerTestModel

import java.util.ArrayList

class LighnerBoxDialogFragmnet : DialogFragment() {
    companion object {
        val TAG = "FullScreenDialog"
    }

    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var close: ImageView
    private lateinit var argument: Bundle
    private fun initViews(view: View?) {
        view?.let {
            recyclerView = it.findViewById(R.id.lightnerBox_recycler)
            title = it.findViewById(R.id.lightnerBox_Title)
            close = it.findViewById(R.id.lightnerBox_close)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setView(view: View?) {
        initViews(view)
        // The Room query runs off the main thread through AsyncTask's shared executor.
        AsyncTask.execute(Runnable {
            val boxData =
                AppContoller.db.lightnerDao().getBoxData(argument.getInt("number")) as ArrayList<LightnerEntity>
            // Views may only be changed on the main thread, so the result is handed back through
            // the main looper.
            Handler(Looper.getMainLooper()).post(Runnable {
                setUpRecycler(boxData)
            })
        })
        // The title shows the box number from the arguments, e.g. box 3.
        title.text = "جعبه شماره ${argument.getInt("number")}"
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // requireArguments throws if the dialog was shown without arguments, so callers must
        // always supply "number".
        argument = requireArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = requireActivity().layoutInflater.inflate(
            R.layout.dialog_lightner_box,
            container,
            false
        )
        setView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Called in onStart because the window exists by then; MATCH_PARENT on both sides
            // makes the dialog full-screen.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setWindowAnimations(R.style.dialog_animation_move)
        }
    }

    /**
     * Runs on the main thread via the post in setView; each entity becomes one LightnerTestModel,
     * and an empty result gives an empty list.
     */
    fun setUpRecycler(arrayList: ArrayList<LightnerEntity>) {
        val list = ArrayList<LightnerTestModel>()
        for (item in arrayList) {
            list.add(LightnerTestModel(item))
        }
        recyclerView.adapter = LeitnerAdapter(recyclerView.context, list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    }

}
