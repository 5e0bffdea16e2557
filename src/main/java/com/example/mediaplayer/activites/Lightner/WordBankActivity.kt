/*
 * Fetches the current user's Leitner word list over the network and shows it as a vertical list.
 * onCreate sets up the toolbar and then queues a GET request through AppContoller. The answer
 * arrives later through the org.json JSONArray overload of onSuccess, which turns each element
 * into a WordBankModel with Gson and passes the list to setUpRecyclerView. The tag given to the
 * request is handed to every callback, so each one knows which call it is answering.
 */
package com.example.mediaplayer.activites.Lightner

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R
import com.example.mediaplayer.adapters.WordBankAdapter
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.models.WordBankModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray

class WordBankActivity : AppCompatActivity(), ArrayRequestListener {
    /**
     * Binds the parsed list to the recycler through a new WordBankAdapter and a vertical
     * LinearLayoutManager; it runs once for each successful response.
     */
    private fun setUpRecyclerView(loghat: ArrayList<WordBankModel>) {
        val recview = findViewById<RecyclerView>(R.id.wordBank_recycler)
        val adapter = WordBankAdapter(this, loghat)
        recview.setAdapter(adapter)
        recview.setLayoutManager(LinearLayoutManager(this))
    }

    private fun setUpRequest() {
        // The query carries AppContoller.akey and the user key read from SharedController, joined
        // into the address by string concatenation.
        val url =
            "https://api.example/LeitnerApi/PullLeitners?aKey=" + AppContoller.akey + "&uKey=" + SharedController.getUserKey(
                this
            )
        val tag = "word-bank"
        // Volley's JsonArrayRequest passes an org.json JSONArray to its success callback, so the
        // response reaches the JSONArray overload of onSuccess and not the Gson JsonArray one.
        val JAR = JsonArrayRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                onSuccess(response, tag)
            },
            { error -> onError(error, tag) })
        // The request runs asynchronously, so its callbacks fire only after onCreate has returned.
        AppContoller.addToRequestQueue(this, JAR)
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitle("جعبه لایتنر")
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_bank)
        setUpToolbar()
        setUpRequest()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    /**
     * Every item, including the up arrow and each entry from home_menu, acts as back here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    override fun onError(error: VolleyError, tag: String) {}


    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        TODO("Not yet implemented")
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {}
    /**
     * Each element is turned back into text with toString and parsed by Gson, so order is kept: a
     * three-element array gives a three-item list. An empty array gives an empty list and an empty
     * recycler.
     */
    override fun onSuccess(jsonArray: JSONArray, tag: String) {
        val gson = Gson()
        val arrayList = ArrayList<WordBankModel>()
        for (i in 0 until jsonArray.length()) {
            val word = gson.fromJson(jsonArray[i].toString(), WordBankModel::class.java)
            arrayList.add(word)
        }
        setUpRecyclerView(arrayList)
    }
}
