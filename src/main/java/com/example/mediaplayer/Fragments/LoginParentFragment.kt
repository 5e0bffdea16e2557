/*
 * Runs a two-step phone login inside a dialog: a register page takes a mobile number, and a
 * confirm page takes the code sent to it. Both pages are inflated into one ViewSwitcher. The
 * fragment acts as navigator for two view models, which call back goToConfirm, goToLogin or
 * goToMain as each step finishes. Moving to the confirm page copies the mobile, ip and serial from
 * the register model to the confirm model and starts a countdown that gates the resend button. A
 * successful confirm saves the user through SharedController and closes the dialog.
 */
package com.example.mediaplayer.Fragments

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.chaos.view.PinView
import com.example.mediaplayer.R
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.CodeConfirmNavigator
import com.example.mediaplayer.interfaces.RegisterNavigator
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.network.ApiService
import com.example.mediaplayer.viewModels.CodeConfirmViewModel
import com.example.mediaplayer.viewModels.RegisterActivityViewModel
import java.lang.ref.WeakReference
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LoginParentFragment : DialogFragment(),RegisterNavigator,CodeConfirmNavigator {

    companion object {
        /**
         * Tag string for this dialog; nothing in this fragment reads it.
         */
        val TAG = "LoginDialog"
    }

    /**
     * Both pages are lateinit and assigned in onViewCreated, so any navigator callback that runs
     * before then would throw UninitializedPropertyAccessException.
     */
    lateinit var registerPage: View
    lateinit var confirmPage: View

    private var countDownTimer: CountDownTimer? = null

    /**
     * Both view models are built directly rather than obtained from a provider, so they live only
     * as long as this fragment instance.
     */
    private val registerViewModel = RegisterActivityViewModel()
    private val confirmViewModel = CodeConfirmViewModel()

    /**
     * Countdown length is 120000 ms, and the timer ticks every 10 ms.
     */
    private var initialCountDown = 2 * 60000L
    private var countDownInterval: Long = 10


    /**
     * Builds a new Retrofit with a Gson converter and an RxJava3 call adapter on each call, so
     * each view model gets its own ApiService instance.
     */
    private fun getApiInterface(): ApiService {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://service.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
        return retrofit.create(ApiService::class.java)
    }

    /**
     * Each call creates and starts a new timer and stores only the latest one in countDownTimer.
     */
    private fun setTimer() {
        countDownTimer =
            object : CountDownTimer(initialCountDown, countDownInterval) {

                @RequiresApi(Build.VERSION_CODES.M)
                override fun onFinish() {
                    // When time runs out, the retry and time-left texts are disabled and the
                    // resend button is enabled. The resend click handler reverses exactly these
                    // states.
                    confirmViewModel.sendAgainVisibility.value = true

                    confirmPage.findViewById<TextView>(R.id.textRetrySendCode).isEnabled = false
                    confirmPage.findViewById<TextView>(R.id.textTimeLeft).isEnabled = false
                    confirmPage.findViewById<AppCompatButton>(R.id.btn_actCodeConfirm_sendAgain).isEnabled =
                        true
                }
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Splits whole seconds into a minute part. For example, 95000 ms gives 95 s,
                    // which shows "01:35", and 42000 ms shows "00:42".
                    if (millisUntilFinished / 1000 > 60) {
                        confirmPage.findViewById<TextView>(R.id.textTimeLeft).text =
                            "01:${millisUntilFinished / 1000 - 60}"
                    } else {
                        confirmPage.findViewById<TextView>(R.id.textTimeLeft).text =
                            "00:${millisUntilFinished / 1000}"

                    }

                }
            }.start()
    }

    @SuppressLint("SetTextI18n")
    override fun goToConfirm() {
        // The register page was added first and the confirm page second, so showNext moves to the
        // confirm page.
        requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
        // Puts the number typed on the register page into the fixed prompt text on the confirm
        // page.
        confirmPage.findViewById<TextView>(R.id.textView200).text =
            " \u00ab ${registerViewModel.edtMobile.get()} \u00bb \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"

        setTimer()

        // The confirm model needs these values for its resend and confirm requests, so they are
        // copied here before the user can press either button.
        confirmViewModel.edtMobile = registerViewModel.edtMobile
        confirmViewModel.ip = registerViewModel.ip
        confirmViewModel.serial = registerViewModel.serial
    }
    override fun goToLogin(){
        // Returns to the register page so a different number can be entered.
        requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showPrevious()
    }
    override fun goToMain(model: LoginUserModel) {

        // Saves the returned user, its key and the confirmed mobile. The id is converted to Int
        // only when it is non-null.
        SharedController.setUserObject(requireContext(), model)
        SharedController.setUserKey(requireContext(), model.userKey.toString())
        confirmViewModel.edtMobile.get()?.let { SharedController.setUserMobile(requireContext(), it) }
        model.id?.let { SharedController.setUserId(requireContext(), it.toInt()) }

        // Closing the dialog is the last step after a successful login.
        dismiss()
    }

    override fun hideKeyboard() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates only the container layout; the two pages are added to its ViewSwitcher in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_login_parent, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The context is wrapped in a WeakReference, and both models get this fragment as
        // navigator and their own API service.
        registerViewModel.setContext(WeakReference(context))
        registerViewModel.setNavigator(this)
        registerViewModel.setApiService(getApiInterface())

        confirmViewModel.setContext(WeakReference(context))
        confirmViewModel.setNavigator(this)
        confirmViewModel.setApiService(getApiInterface())

        registerViewModel.loadedSerial
        registerViewModel.loadedIp
        // A Toast appears only for non-empty messages, so an empty string can be used to clear a
        // message without showing anything.
        registerViewModel.errorMessage.observe(this, {
            if (it.isNotEmpty())
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })

        registerViewModel.successMessage.observe(this, {
            if (it.isNotEmpty())
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        })
        // The pages are inflated without a parent and then added in order, which fixes register as
        // index 0 (shown first) and confirm as index 1.
        registerPage = layoutInflater.inflate(R.layout.activity_register, null, false)
        confirmPage = layoutInflater.inflate(R.layout.activity_code_confirm, null, false)
        requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(registerPage)
        requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(confirmPage)
        registerPage.findViewById<ProgressBar>(R.id.progressBar1).visibility = View.GONE
        confirmPage.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        // Resend stays disabled until the countdown's onFinish enables it.
        confirmPage.findViewById<AppCompatButton>(R.id.btn_actCodeConfirm_sendAgain).isEnabled = false

        // the register page
        registerPage.findViewById<Button>(R.id.sendButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Copies the typed number into the model before register() runs, so the request
                // uses the current field text.
                registerViewModel.edtMobile.set(registerPage.findViewById<AppCompatEditText>(R.id.numberText).text.toString())
                registerViewModel.register()
            }
        })

        registerPage.findViewById<Button>(R.id.buttonGoDemo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // Tapping the register page's progress bar also closes the dialog.
        registerPage.findViewById<ProgressBar>(R.id.progressBar1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // the confirm page
        confirmPage.findViewById<AppCompatButton>(R.id.btn_actCodeConfirm_sendAgain).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Restores the countdown state, requests a new code through the confirm model, and
                // restarts the timer.
                confirmViewModel.sendAgainVisibility.value = false
                confirmPage.findViewById<TextView>(R.id.textRetrySendCode).isEnabled = true
                confirmPage.findViewById<TextView>(R.id.textTimeLeft).isEnabled = true
                confirmPage.findViewById<AppCompatButton>(R.id.btn_actCodeConfirm_sendAgain).isEnabled = false

               confirmViewModel.register()
                setTimer()
            }

        })

        confirmPage.findViewById<AppCompatButton>(R.id.btn_actCodeConfirm_send)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Stores the PinView text in the model before confirmLoginCode is called.
                    confirmViewModel.edtVerifyCode.set(confirmPage.findViewById<PinView>(R.id.codeConfirm).text.toString())
                    confirmViewModel.confirmLoginCode()
                }
            })

        confirmPage.findViewById<TextView>(R.id.btn_actCodeConfirm_changeMobile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                goToLogin()

            }
        })

    }




}
