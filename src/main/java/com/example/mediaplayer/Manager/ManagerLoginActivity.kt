/*
 * Lets a user either sign in as a manager or continue directly as a regular user. Both paths set
 * AppContoller.userManageType, open BookActivity and finish this activity. The login button first
 * requires both fields to be non-empty, then loginRequest posts the credentials as JSON through
 * AppContoller's request queue. A progress dialog stays up until either Volley listener dismisses
 * it. On a response, the manager's id, name and password are stored in AppContoller.
 */
package com.example.mediaplayer.Manager

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.BookActivity

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import org.json.JSONObject

class ManagerLoginActivity : AppCompatActivity() {


    private fun setUpToolbar() {
        val toolbar: CustomToolbar = findViewById(R.id.toolbar)
        // The title and color go on the inner Toolbar of CustomToolbar, which is then installed as
        // the support action bar.
        toolbar.toolbar.title = "ورود-مدیریت"
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar.toolbar)
    }


    private fun loginRequest(username: String, passwrod: String) {

        val progressDialog = ProgressDialog(this@ManagerLoginActivity)
        progressDialog.setMessage("در حال ورود...")
        progressDialog.show()
        // The request body is a JSON object with exactly the keys "username" and "password".
        val json = JSONObject()
        json.put("username", username)
        json.put("password", passwrod)
        val jsonRequest: JsonObjectRequest =
            JsonObjectRequest(Request.Method.POST, "https://backend.example/adminapi/login", json,
                Response.Listener { response ->
                    progressDialog.dismiss()
                    if (response.toString().isNotEmpty()) {
                         // optInt gives -1 when "Id" is missing or not numeric, and optString
                         // gives "" for a missing field.
                         AppContoller.manager_id = response.optInt("Id",-1)
                        AppContoller.manager_name = response.optString("UserName")
                        AppContoller.manager_password = response.optString("Password")
                        // True marks manager mode; the direct-entry path sets it to false.
                        AppContoller.userManageType = true

                        startActivity(Intent(this@ManagerLoginActivity,BookActivity::class.java))
                        // Finishing removes the login screen from the back stack, so Back in
                        // BookActivity does not return here.
                        finish()

                    } else
                        Toast.makeText(applicationContext, "نام کاربری یا رمز صحیح نیست", Toast.LENGTH_SHORT).show()
                },
                Response.ErrorListener { error ->
                    progressDialog.dismiss()
                    Log.i("ppoe",error.toString())
                    // Volley delivers both network failures and non-2xx HTTP responses to this
                    // listener, so both show the same toast.
                    Toast.makeText(applicationContext, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()

                })

        // The request runs asynchronously, and Volley invokes both listeners on the main thread,
        // which lets them touch views and start activities.
        AppContoller.addToRequestQueue(this@ManagerLoginActivity,jsonRequest)

    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with ViewPump lets its inflation interceptors apply to every
        // view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage__login)

        setUpToolbar()

        findViewById<TextView>(R.id.login_direct).setOnClickListener {
            AppContoller.userManageType = false
            startActivity(Intent(this,BookActivity::class.java))
            finish()
        }

        findViewById<Button>(R.id.login_btn).setOnClickListener {


            // Only raw emptiness is checked, so whitespace-only input passes and is sent as is.
            if (findViewById<EditText>(R.id.login_username).text.isNotEmpty() && findViewById<EditText>(R.id.login_password).text.isNotEmpty()) {

                loginRequest(
                    findViewById<EditText>(R.id.login_username).text.toString(),
                    findViewById<EditText>(R.id.login_password).text.toString()
                )
            } else {
                Toast.makeText(applicationContext, "مقادیر نباید خالی باشد", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
