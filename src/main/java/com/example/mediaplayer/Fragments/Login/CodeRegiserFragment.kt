/*
 * A dialog that reads a phone number and password, checks them, and sends a login request through
 * API with a device identifier and an IP address. onCreateView binds the views, reads the
 * identifier, starts the IP lookup and attaches the click handlers, so all views are bound before
 * any click can run. API reports back through onSuccess or onError. On success the user data is
 * saved and SplashActivity is started. The IP is written by a background thread and read on click,
 * so an early click may send the local address or an empty one.
 */
package com.example.mediaplayer.Fragments.Login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.volley.VolleyError
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Network
import com.example.mediaplayer.activites.SplashActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject
import com.raycoarana.codeinputview.CodeInputView
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * Implements ObjectRequestListener so that this dialog receives the result of the login call it
 * passes itself to.
 */
class CodeRegiserFragment : DialogFragment(), ObjectRequestListener {
    lateinit var phoneRegisterBtn: Button
    lateinit var phoneRegisterText: EditText
    lateinit var passwordRegisterText: EditText
    lateinit var codeInput: CodeInputView
    /**
     * ip stays empty if both the local and the public lookups fail.
     */
    var serial: String = ""
    var ip: String = ""
    /**
     * These hold the values last read by checkData, and the login call takes phone from here.
     */
    var phone = ""
    var password = ""

    lateinit var loginText: TextView
    lateinit var progressBar: ProgressBar


    /**
     * Passes only when the phone number has exactly 11 characters, starts with "09" and the
     * password is not empty; "0912345678" has 10 characters and fails.
     */
    private fun checkData(): Boolean {
        phone = phoneRegisterText.text.toString()
        password = passwordRegisterText.text.toString()

        if (phone.length != 11 || !phone.startsWith("09")) {
            phoneRegisterText.error = "شماره تلفن را به درستی وارد نمایید"
            // Checked inside the phone branch as well, so both field errors show at once before
            // returning.
            if (password.isEmpty()) {
                passwordRegisterText.error = "کلمه عبور نباید خالی باشد"
            }
            return false
        }

        if (password.isEmpty()) {
            passwordRegisterText.error = "کلمه عبور نباید خالی باشد"
            return false
        }

        return true

    }


    private fun clickButton() {
        phoneRegisterBtn.setOnClickListener {
            if (checkData()) {
                // Hiding the button blocks a second request while one is pending; onError shows it
                // again.
                phoneRegisterBtn.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                API(requireContext()).login(
                    phone,
                    requireView().findViewById<EditText>(R.id.score_test).text.toString(),
                    ip,
                    serial,
                    this
                )


            }

        }

        // Opens PhoneRegisterFragment as a new dialog and closes this one.
        loginText.setOnClickListener {
            val loginFragment = PhoneRegisterFragment()
            loginFragment.show(requireActivity().supportFragmentManager, null)
            dismiss()
        }

    }

    @SuppressLint("HardwareIds")
    private fun getSErial() {
        // On API 26 and later ANDROID_ID is used, otherwise Build.SERIAL; toString on a null
        // result gives the text "null".
        serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Settings.Secure.getString(
                requireContext().contentResolver,
                Settings.Secure.ANDROID_ID
            ).toString()
        } else {
            android.os.Build.SERIAL.toString()
        }
    }

    private fun init(view: View) {
        phoneRegisterBtn = view.findViewById(R.id.button_ok)
        phoneRegisterText = view.findViewById(R.id.text_test_title)
        passwordRegisterText = view.findViewById(R.id.score_test)
        loginText = view.findViewById(R.id.textGoLogin)
        progressBar = view.findViewById(R.id.progressBarRegisterIntro)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_code_regiser, container, false)
        // init must run before clickButton, because the listeners use the lateinit views it sets.
        init(v)
        getSErial()
        loadIp()
        clickButton()

        return v
    }

    override fun onError(error: VolleyError, tag: String) {
        Log.i("qwe-reg-err", "userRegister:" + error.toString())
        // Restores the button so the user can try again.
        progressBar.visibility = View.GONE
        phoneRegisterBtn.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, to make the dialog full width.
        dialog?.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        // The !! on user.id throws if the response has no id.
        val user = API.gson.fromJson(jsonObject.toString(), LoginUserModel::class.java)

        val controller = SharedController.Companion
        controller.setUserObject(requireContext(), user)
        controller.setUserKey(requireContext(), user.userKey.toString())
        controller.setUserId(requireContext(), user.id!!.toInt())


        dismiss()

        val intent = Intent(requireContext(), SplashActivity::class.java)
        // Starts SplashActivity as a new task and clears any activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        startActivity(intent)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.exitDialogCodeFragment).setOnClickListener {
            dismiss()
        }
    }


    // Takes the local address first, then tries to replace it with the public one read from wanip.info
    private fun loadIp() {
        try {
            // Any failure is ignored, so ip keeps its empty start value.
            this.ip = Network.NetwordDetect(requireContext()).toString()
        } catch (e: Exception) {
        }
        // The network read cannot run on the main thread, and ip is assigned from this background
        // thread.
        AsyncTask.execute {
            try {
                val sb = StringBuilder()
                val doc: Document = Jsoup.connect("http://wanip.info").get()
                val title: String = doc.title()
                val links: Elements = doc.select("td")
                sb.append(title).append("\n")
                val text = links.get(0).text()

                val address = text.split("-")[1]
                Log.i("ppoe", "ip:" + address)
                val txt = address.replace(" ", "")
                ip = txt.trim()

            } catch (e: java.lang.Exception) {
                Log.i("ppoe", "err ip:" + e)
                // On failure the local address is kept, with only its spaces removed.
                val txt: String = ip.replace(" ", "")
                ip = txt.trim()
            }

        }
    }


}
