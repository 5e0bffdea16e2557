/*
 * Shows a searchable glossary screen. On creation it reads the "Bkey" extra, sets up the toolbar
 * and the search listener, then asks API for glossary entries, passing itself as the listener.
 * When the JSONArray callback arrives, each object becomes a GolssaryModel appended to list, and
 * the recycler shows every entry. Each change of search text rebuilds the recycler with entries
 * whose WordEn contains that text, ignoring case. The other success callbacks and the error
 * callback only log.
 */
package com.example.mediaplayer.activites

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R
import com.example.mediaplayer.adapters.GlossaryAdpapter
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.models.GolssaryModel
import com.example.mediaplayer.network.API
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray

class GlossaryActivity : AppCompatActivity(), SearchView.OnQueryTextListener, ArrayRequestListener {
    /**
     * Holds every entry received so far; it is only appended to, and setUpRecycler filters it
     * without changing it.
     */
    val list = ArrayList<GolssaryModel>()
    var bkey: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glossary)
        bkey=intent.getStringExtra("Bkey")
        setUpToolbar()
        findViewById<SearchView>(R.id.glossary_searchview).setOnQueryTextListener(this)
        glossaryRequset()

    }

    private fun glossaryRequset() {
       val apiModel=API(this)
        // bkey.toString() turns a null key into the text "null".
        apiModel.glossaryRequest(bkey.toString(),this )
    }

    private fun setUpRecycler(input: String) {
        val query=ArrayList<GolssaryModel>()
        for (item in list){
            // Case-insensitive substring match, so input "app" keeps both "Apple" and "Happy", and
            // an empty input keeps every entry.
            if(item.WordEn.contains(input, true)){
               query.add(item)
            }
        }
        val glossaryRecycler = findViewById<RecyclerView>(R.id.glossary_recycler)
        // A new adapter is built on every call and also receives the search text.
        glossaryRecycler.adapter=GlossaryAdpapter(this , query,input)
        glossaryRecycler.layoutManager= LinearLayoutManager(this)
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.title = "واژگان"
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar.toolbar)
        // setSupportActionBar must run first, or supportActionBar is null and !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.homemenu_home) {
            val intent = Intent(this, HomeActivity::class.java)
            // CLEAR_TOP removes activities above an existing HomeActivity in the task instead of
            // stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            // Any other item, including the home-as-up arrow, acts as back.
            onBackPressed()
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // A null text leaves the current results unchanged.
        if (newText != null) {
            setUpRecycler(newText)
        }
        return true
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        Log.i("ppoe","success:"+jsonObject)
    }

    override fun onError(error: VolleyError, tag: String) {
        Log.i("ppoe",error.toString())
    }

    override fun onSuccess(jsonArray: JSONArray, tag: String) {
        for( i in 0 until jsonArray.length()){
            val item=jsonArray.optJSONObject(i)
            // optString and optInt give an empty string or 0 when a key is missing.
            var wordEn = item.optString("WordEn")
            var meaningEn = item.optString("MeaningEn")
            val glossaryModel=GolssaryModel(item.optInt("Id"), item.optInt("BookId"), wordEn,
                item.optString("WordFa"), meaningEn, item.optString("MeaningFa"))
            list.add(glossaryModel)
        }
        // An empty filter shows the full list once loading finishes.
        setUpRecycler("")
    }

    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        Log.i("ppoe","success:"+jsonArray)
    }
}
