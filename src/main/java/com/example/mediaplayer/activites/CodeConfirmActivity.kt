/*
 * Confirms a login code that arrives by SMS. onCreate connects the view model's navigator and
 * context and copies the phone number, IP and serial from the launching intent. It then shows the
 * view model's error and success messages as toasts, registers a receiver that opens the SMS
 * consent screen, and starts a two-minute countdown before resending is offered. Once consent is
 * granted, the first four digits in the message fill the code field, and confirmation runs a
 * second later. On success goToMain stores the user in SharedController and opens HomeActivity;
 * onDestroy cancels the timer and unregisters the receiver.
 */
package com.example.mediaplayer.activites

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Telephony
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import com.example.mediaplayer.BR
import com.example.mediaplayer.R
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.databinding.ActivityCodeConfirmBinding
import com.example.mediaplayer.interfaces.CodeConfirmNavigator
import com.example.mediaplayer.models.response.LoginUserModel
import com.example.mediaplayer.viewModels.CodeConfirmViewModel
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.regex.Pattern

@AndroidEntryPoint
class CodeConfirmActivity : Hilt_CodeConfirmActivity<ActivityCodeConfirmBinding, CodeConfirmViewModel>(), CodeConfirmNavigator {


    /**
     * Countdown length in milliseconds (120000 is two minutes). With a 10 ms interval, the label
     * is rewritten about a hundred times for each change in its whole-second value.
     */
    private var initialCountDown: Long = 120000
    private var countDownInterval: Long = 10
    /**
     * Both lateinit fields are read in onDestroy, so setTimer and retriever must have assigned
     * them in onCreate; otherwise onDestroy throws UninitializedPropertyAccessException.
     */
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var smsVerificationReceiver: BroadcastReceiver
    /**
     * Matched against requestCode in onActivityResult to pick out the result of the consent
     * screen.
     */
    private val SMS_CONSENT_REQUEST = 2  // Set to an unused request code

    override fun getBindingVariable(): Int {
        return BR.viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_code_confirm
    }

    override fun getViewModel(): CodeConfirmViewModel {
        return CodeConfirmViewModel()
    }

    /**
     * Saves the user object and key. The mobile number and the id (converted with toInt) are saved
     * only when non-null. finish() then removes this screen, so back from HomeActivity does not
     * return here.
     */
    override fun goToMain(model: LoginUserModel) {
        SharedController.setUserObject(this,model)
        SharedController.setUserKey(this,model.userKey.toString())
        val mobile = mViewModel.edtMobile.get()
        if (mobile != null) {
            SharedController.setUserMobile(this,mobile)
        }
        val userId = model.id
        if (userId != null) {
            SharedController.setUserId(this,userId.toInt())
        }
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted consent that carries data is handled; a denied consent or a missing
        // message leaves the code field unchanged.
        if (requestCode == SMS_CONSENT_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                //That gives all message to us. We need to get the code from inside with regex
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)

                if (message != null) {
                    val code = getCodeFromString(message)
                    mViewModel.edtVerifyCode.set(code)

                    // confirmLoginCode is posted to the main looper to run one second after the
                    // field is filled.
                    Handler(Looper.getMainLooper()).postDelayed({
                        mViewModel.confirmLoginCode()
                    }, 1000)


                }

            }
        }


        if (resultCode == 1337) {
            if (resultCode == RESULT_OK) {

                for (message in Telephony.Sms.Intents.getMessagesFromIntent(intent)) {

                    mViewModel.edtVerifyCode.set(message.displayMessageBody.substring(24..28))
                    Handler(Looper.getMainLooper()).postDelayed({
                        mViewModel.confirmLoginCode()
                    }, 1000)

                }

            }

        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The navigator is set before anything can call back into the activity. The context is
        // held as a WeakReference to the application context.
        mViewModel.navigator = this
        mViewModel.setContext(WeakReference(this.applicationContext))


        // Each extra is applied only when present; a missing key leaves the view model's own value
        // in place.
        intent?.apply {

            getStringExtra("PhoneNumber")?.apply {
                mViewModel.edtMobile.set(this)
            }
            getStringExtra("Ip")?.apply {
                mViewModel.setIp(this)

            }

            getStringExtra("SerialNo")?.apply {
                mViewModel.setSerial(this)

            }

        }

        // Empty messages are skipped, so posting an empty string shows no toast.
        mViewModel.getErrorMessage()
            .observe(this, Observer<String> { message ->
                if (message.isNotEmpty()) {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                }
            })
        mViewModel.getSuccessMessage()
            .observe(this, Observer<String> { message ->
                if (message.isNotEmpty()) {
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()

                }
            })
        retriever()


        // The retry text starts disabled; resending is offered only after the timer's onFinish
        // sets sendAgainVisibility.
        val textResend: TextView = findViewById(R.id.textRetrySendCode)
        textResend.isEnabled = false
        setTimer()
        clickTextRetry()
    }

    /**
     * Returns the first four consecutive digits, or an empty string when there are none. For
     * example, "code 48213" yields "4821", because \d{4} stops after four digits.
     */
    private fun getCodeFromString(message: String): String {
        val pattern = Pattern.compile("(\\d{4})")
        val matcher = pattern.matcher(message)
        if (matcher.find()) {

            return matcher.group(0)!!


        }
        return ""
    }

    /**
     * The timer is cancelled so its ticks stop touching the views, and the receiver registered in
     * retriever is released.
     */
    override fun onDestroy() {
        countDownTimer.cancel()
        unregisterReceiver(smsVerificationReceiver)
        super.onDestroy()
    }

    /**
     * Builds a phone-number hint picker and launches it with request code 1337; a failed launch is
     * only printed.
     */
    private fun requestHint() {
        val request =
            HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()

        val pendingIntent =
            Credentials.getClient(this).getHintPickerIntent(request)
        try {
            startIntentSenderForResult(
                pendingIntent.intentSender,
                1337,
                null,
                0,
                0,
                0
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun clickTextRetry() {
        val textSendAgain: AppCompatButton = findViewById(R.id.btn_actCodeConfirm_sendAgain)
        // Each tap hides the button, calls register() to request a new code, and starts a fresh
        // two-minute countdown.
        textSendAgain.setOnClickListener {
            mViewModel.sendAgainVisibility.value = false
            mViewModel.register()
            setTimer()
        }

    }

    /**
     * Handles only SMS_RETRIEVED_ACTION broadcasts, and within them only the SUCCESS status; any
     * other status code is ignored.
     */
    private fun retriever() {
        smsVerificationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    // When the status extra is absent, requireNonNull throws NullPointerException.
                    val status: Status? = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
                    Objects.requireNonNull(status)
                    when (status!!.statusCode) {
                        CommonStatusCodes.SUCCESS -> {

                            val consentIntent =
                                extras!!.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                            // Only the consent screen of Play services is started.
                            val name = consentIntent?.resolveActivity(packageManager)
                            try { //Start activity to show consent dialog to user
                                // The consent intent is started only if it resolves to exactly
                                // this package and class; otherwise nothing happens.
                                if (name?.packageName == "com.google.android.gms" &&
                                    name.className == "com.google.android.gms.auth.api.phone.ui.UserConsentPromptActivity")
                                    startActivityForResult(consentIntent!!, SMS_CONSENT_REQUEST)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    }
                }
            }

        }
        //Just to trigger to retriever api()
        SmsRetriever.getClient(this).startSmsUserConsent(null)
        // Listens only for the retrieved-SMS broadcast, sent by Play services alone. onDestroy
        // unregisters it.
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // From Android 13 a runtime receiver must declare an export flag. It is exported because
        // the broadcast comes from Play services, another app, and SEND_PERMISSION restricts who
        // may send it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
        else this.registerReceiver(smsVerificationReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setTimer() {
        val timer =
            object : CountDownTimer(initialCountDown, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    // Seconds left above 60 print as "01:" plus the remainder; 95,400 ms gives 95
                    // s and "01:35". Exactly 60 s falls to the else branch, which prints "00:60".
                    if (millisUntilFinished / 1000 > 60) {
                        findViewById<TextView>(R.id.textTimeLeft).text =
                            "01:${(millisUntilFinished / 1000) - 60} دقیقه "
                    } else {
                        findViewById<TextView>(R.id.textTimeLeft).text =
                            "00:${(millisUntilFinished / 1000)} ثانیه "

                    }
                }

                // Only the end of the countdown makes the send-again button visible.
                override fun onFinish() {
                    mViewModel.sendAgainVisibility.value = true
                }
            }.start()
        // Keeps the latest timer so that onDestroy can cancel it.
        countDownTimer = timer
    }

    /**
     * Opens RegisterActivity and finishes this screen, so back does not return here.
     */
    override fun goToLogin() {
        startActivity(Intent(applicationContext, RegisterActivity::class.java))
        finish()
    }
}
