/*
 * Shows a dialog where the user enters a phone number and password, validates them and sends a
 * registration request with a device identifier and an IP address. onCreateView binds the views,
 * fills serial, starts the IP lookup and then wires the click handlers. The fragment is its own
 * ObjectRequestListener: onError shows the button again, and onSuccess either opens the code
 * confirmation screen or stores the returned user. The ip field is shared between the UI thread
 * and the background lookup, which may overwrite it after the request has been sent.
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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.android.volley.VolleyError
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Network
import com.example.mediaplayer.activites.CodeConfirmActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.ObjectRequestListener
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.network.API
import com.google.gson.JsonObject

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

/**
 * Acts as both the dialog and the callback target for API requests, which is why register receives
 * this.
 */
class PhoneRegisterFragment : DialogFragment(), ObjectRequestListener {

    lateinit var phoneRegisterBtn: Button
    lateinit var loginText: TextView
    lateinit var phoneRegisterText: EditText
    lateinit var passwordRegisterText: EditText
    lateinit var progressBar: ProgressBar
    lateinit var exitButton : ImageView

    /**
     * checkData fills these from the inputs, and onSuccess reuses them as extras.
     */
    var phone: String = ""
    var password: String = ""
    var serial: String = ""
    var ip: String = ""

    /**
     * Returns true only when the phone has exactly 11 characters starting with "09" and the
     * password has at least 6, so "09123456789" passes while "9123456789" fails on length. When
     * the phone is wrong the password is still checked, so both field errors can show at once.
     */
    private fun checkData(): Boolean {
        phone = phoneRegisterText.text.toString()
        password = passwordRegisterText.text.toString()

        if (phone.length != 11 || !phone.startsWith("09")) {
            phoneRegisterText.setError("شماره تلفن را به درستی وارد نمایید")
            if (password.length < 6) {
                passwordRegisterText.setError("کلمه عبور نباید کمتر از 6 کارکتر باشد")
            }
            return false
        }

        if (password.length < 6) {
            passwordRegisterText.setError("کلمه عبور نباید کمتر از 6 کارکتر باشد")
            return false
        }
        return true
    }

    private fun clickButton() {
        phoneRegisterBtn.setOnClickListener {
            if (checkData()) {
                // Hides the button while the request runs so it cannot be sent twice; onError
                // shows it again.
                phoneRegisterBtn.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                // The ip sent here may still be the local value if the background lookup in
                // loadIp has not finished yet.
                API (requireContext ()).register(phone, ip, serial, this)
            }
        }

        loginText.setOnClickListener {
            val codeFragment = CodeRegiserFragment()
            codeFragment.show(requireActivity().supportFragmentManager, null)
            dismiss()
        }
    }


    @SuppressLint("HardwareIds")
    private fun getSErial() {
        // Uses ANDROID_ID from API 26 on and Build.SERIAL on older versions.
        this.serial = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID).toString()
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


    /**
     * init must bind the views before clickButton attaches listeners to them, and serial must be
     * set before a click can send it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_phone_register, container, false)
        init(view)
        getSErial()
        loadIp()
        clickButton()
        return view
    }

    override fun onError(error: VolleyError, tag: String) {
        Log.i("qwe-reg-err", "userRegister:" + error)
        progressBar.visibility = View.GONE
        phoneRegisterBtn.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        // RequestLoginCode answers true, not a user: the code it sent is confirmed on the code screen.
        if (jsonObject == null) {
            // Passes phone, ip and serial as extras so the confirmation screen has them alongside
            // the code.
            startActivity(Intent(requireContext(), CodeConfirmActivity::class.java)
                .putExtra("PhoneNumber", phone).putExtra("Ip", ip).putExtra("SerialNo", serial))
            dismiss()
            return
        }

        Log.i("ppoe", "register response received")
        // Parses the response into LoginUserModel and saves the object, its key and, when present,
        // its id as an Int.
        val userObj = API.gson.fromJson(jsonObject.toString(), LoginUserModel::class.java)
        SharedController.setUserObject(requireContext(), userObj)
        SharedController.setUserKey(requireContext(), userObj.userKey.toString())
        userObj.id?.let {
            SharedController.setUserId(requireContext(), it.toInt())
        }
        dismiss()


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // exitButton is bound here, after onCreateView has returned the view.
        exitButton = requireView().findViewById(R.id.exit_dialog_test)
        exitButton.setOnClickListener {
            dismiss()
        }
    }

    private fun loadIp() {
        try {

            // If detection throws, the exception is dropped and ip stays empty.
            ip = Network.NetwordDetect(requireContext()).toString()

        } catch (e: Exception) {

        }
        // Look up the public IP in the background; on failure keep the local one
        AsyncTask.execute {
            try {

                val sb = StringBuilder()

                val doc: Document = Jsoup.connect("http://wanip.info").get()
                val title: String = doc.title()
                val links: Elements = doc.select("td")
                sb.append(title).append("\n")
                // The first td cell is split on "-" and the part after the first dash is kept, so
                // "A - B" gives " B" and then "B" once spaces are removed; text without a dash
                // makes split[1] throw, which lands in the catch.
                var ip1 = links[0].text()
                val split = ip1.split("-")
                ip1 = split[1]
                Log.i("ppoe","ip:"+ip1)


                ip = ip1.replace(" ", "").trim()


            } catch (e: Exception) {


                Log.i("ppoe","err ip:"+e)
                // Keeps the earlier value, only removing spaces.
                ip = ip.replace(" ", "").trim()


            }

        }


    }





}
