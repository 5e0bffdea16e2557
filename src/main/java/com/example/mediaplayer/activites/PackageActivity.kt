/*
 * Fetches subscription packages from the server and lists them in a RecyclerView. onCreate empties
 * AppContoller.packageList, sets up the toolbar and runs connectionCheck. That check either shows
 * a retry dialog or, when a user key is stored, shows a blocking progress dialog and calls
 * API.packageRequest with this activity as the listener. The Gson JsonArray callback parses the
 * response into PackageModel objects, stores them in AppContoller.packageList and rebuilds the
 * adapter, while onError may fall back to a cached default package. Both callbacks dismiss the
 * progress dialog, so they rely on allbookRequest having created it first.
 */
package com.example.mediaplayer.activites

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Network
import com.example.mediaplayer.adapters.PackageAdapter
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.models.PackageModel
import com.example.mediaplayer.network.API
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_package.*
import org.json.JSONArray

class PackageActivity : AppCompatActivity() , ArrayRequestListener {
    /**
     * Created only inside allbookRequest; with no stored key it is never assigned.
     */
    lateinit var dialog :ProgressDialog
    private fun allbookRequest() {
        val key = SharedController.getUserKey(this@PackageActivity)
        // With a null or empty key no dialog is shown and no request is sent, so the list stays
        // empty.
        if(!key.isNullOrEmpty()) {
            dialog = ProgressDialog(this@PackageActivity)
            dialog.setMessage("در حال دریافت اطلاعات...")
            dialog.setCancelable(false)
            dialog.show()
            API(this).packageRequest(key, this)
        }
    }
    private fun connectionCheck() {
        if (Network.hasInternetConnection(this)) {
            allbookRequest()
        } else {
            showConnectionDialog()
        }
    }
    private fun parseServerData(response: JsonArray) {
        // The TypeToken keeps the generic List<PackageModel> type that Gson needs, which would
        // otherwise be lost to erasure.
        var listtype = object : TypeToken<List<PackageModel>>() {}.type
        // The cast to ArrayList relies on Gson building an ArrayList for a List target.
        val packages = API.gson.fromJson(response, listtype) as ArrayList<PackageModel>
        // Replaces the shared list, so setUpRecycler and any other reader of
        // AppContoller.packageList see the new data.
        AppContoller.packageList = packages
        setUpRecycler()
    }
    private fun setUpRecycler() {
        // Builds a new adapter on each call over the current shared list, so it reflects whatever
        // onSuccess or onError last stored.
        packageRecycler.adapter = PackageAdapter(this , AppContoller.packageList)
        packageRecycler.layoutManager = LinearLayoutManager(this)
    }
    private fun setUpToolbar() {
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title = "دریافت اشتراک"
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
    /**
     * Retry runs connectionCheck again, which reopens this dialog while the device is still
     * offline.
     */
    private fun showConnectionDialog() {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setMessage("اینترنت در دسترس نیست!!")
            .setNegativeButton("تلاش مجدد", DialogInterface.OnClickListener { dialog, id ->
                connectionCheck()
            })
        if (!AppContoller.userManageType) {
            dialog.setPositiveButton("مشاهده آفلاین", DialogInterface.OnClickListener { dialog, id ->
            })
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package)
        // Resets the shared list so packages from an earlier visit are not shown before the
        // request completes.
        AppContoller.packageList = ArrayList()
        setUpToolbar()
        connectionCheck()

        bottomClose.setOnClickListener {
            packageBottomSheet.visibility = View.GONE
        }


    }

    /**
     * Only the Gson JsonArray overload handles responses here; this JsonObject overload does
     * nothing.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
    }

    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        Log.i("qwe-package" , jsonArray.toString())
        parseServerData(jsonArray)
        dialog.dismiss()

    }

    /**
     * The org.json JSONArray overload does nothing either.
     */
    override fun onSuccess(jsonArray: JSONArray, tag: String) {
    }

    override fun onError(error: VolleyError, tag: String) {
        // Only with no stored user object, the list falls back to the single defaultPackage, when
        // one was cached. The dialog is dismissed on every error.
        if(SharedController.getUserObject(this) == null)
        {
            AppContoller.packageList.clear()
            AppContoller.defaultPackage?.let { AppContoller.packageList.add(it) }
            setUpRecycler()
        }
        dialog.dismiss()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, simply goes back.
        onBackPressed()
        return true
    }

}
