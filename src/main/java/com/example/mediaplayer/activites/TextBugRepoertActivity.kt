/*
 * Sends a report about one English and Persian text pair. The activity shows the pair from intent
 * extras "eng" and "per", and the user adds a comment. The button sends only when the comment is
 * non-empty. `sendData` bundles the IDs and the three texts for `API.textBugReport`, which answers
 * through `onSuccess` or `onError`. Success closes the activity; an error leaves the form open.
 */
package com.example.mediaplayer.activites

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Enums.RotationScreenController
import com.example.mediaplayer.R
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.interfaces.OrientationListener
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject

class TextBugRepoertActivity : AppCompatActivity(), OrientationListener, ObjectRequestListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored orientation is applied before the layout is inflated.
        setOrienatation()
        setContentView(R.layout.activity_text_bug_repoert)
        // This must be set before any click can reach `sendData`, which shows the dialog.
        progressDialog = ProgressDialog(this)
        setUpToolbar()

        // The launching intent must carry extras; otherwise `!!` throws here.
        val eng = intent!!.extras!!.getString("eng")
        val per= intent!!.extras!!.getString("per")

        findViewById<EditText>(R.id.textrepoert_eng).setText(eng)
        findViewById<EditText>(R.id.textreport_per).setText(per)

        findViewById<Button>(R.id.textreport_btn).setOnClickListener{
            // A comment of only spaces passes this check, because `isNotEmpty` counts every
            // character.
            if (findViewById<EditText>(R.id.textreport_comment).text.isNotEmpty()){
                sendData()
            }else{
                Toast.makeText(this,"ابتدا توضیحات خود را بنویسید", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.title="گزارش اشکال"
        setSupportActionBar(toolbar.toolbar);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    /**
     * The home menu item clears the stack back to `HomeActivity`; any other item, including the up
     * arrow, goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.homemenu_home){
            val intent = Intent(this, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent);
        }else{
            onBackPressed()
        }
        return true
    }

    /**
     * If the stored value matches neither enum value, the requested orientation is left unchanged.
     */
    override fun setOrienatation() {
        val screenRotate = SharedController.getScreenRotate(this)
        if (screenRotate == RotationScreenController.PORTRATE.value)
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        else if (screenRotate == RotationScreenController.LANSCAPE.value)
        {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    lateinit var progressDialog:ProgressDialog

    /**
     * The IDs are read with `Bundle.getInt`, which returns 0 for a missing key, and are sent as
     * strings; for example, a `bookId` of 12 is sent as "12". The texts are taken from the fields,
     * so any edits the user made are included.
     */
    private fun sendData() {
        progressDialog.setMessage("در حال ارسال اطلاعات..")
        progressDialog.show()
        val data = Bundle()
        data.putString("bookId",intent!!.extras!!.getInt("bookId").toString())
        data.putString("chapterId",intent!!.extras!!.getInt("chapterId").toString())
        data.putString("Comments",findViewById<EditText>(R.id.textreport_comment).text.toString())
        data.putString("EnglishText",findViewById<EditText>(R.id.textrepoert_eng).text.toString())
        data.putString("PersionText",findViewById<EditText>(R.id.textreport_per).text.toString())

        // This activity is passed as the listener, so the reply comes back to `onSuccess` or
        // `onError`.
        API(this).textBugReport(this,data)
    }

    /**
     * The returned JSON and tag are not read; any success closes the form.
     */
    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        progressDialog.dismiss()
        Toast.makeText(
            applicationContext,
            "ثبت شد. با تشکر از گزارش شما",
            Toast.LENGTH_SHORT
        ).show()
        finish()

    }

    /**
     * The activity stays open with the entered text kept, so the user can send again.
     */
    override fun onError(error: VolleyError, tag: String) {
        progressDialog.dismiss()
        Toast.makeText(applicationContext, "خطا در ثبت", Toast.LENGTH_SHORT).show()
    }

}
