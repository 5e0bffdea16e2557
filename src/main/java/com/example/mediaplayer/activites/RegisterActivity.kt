/*
 * Registration screen bound to RegisterActivityViewModel through data binding, with the base class
 * using the layout id and binding variable returned below. The activity serves as the view model's
 * RegisterNavigator, so the view model calls back into goToConfirm and hideKeyboard. onCreate
 * gives the view model its navigator and context before loading the serial and IP, and shows each
 * non-empty error or success message as a toast.
 */
package com.example.mediaplayer.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.Observer
import com.example.mediaplayer.BR
import com.example.mediaplayer.R
import com.example.mediaplayer.databinding.ActivityRegisterBinding
import com.example.mediaplayer.interfaces.RegisterNavigator
import com.example.mediaplayer.viewModels.RegisterActivityViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint
class RegisterActivity:Hilt_RegisterActivity<ActivityRegisterBinding,RegisterActivityViewModel>(),RegisterNavigator {

    override fun getLayoutId(): Int = R.layout.activity_register
    override fun getBindingVariable(): Int = BR.viewModel
    /**
     * Returns a new instance on each call.
     */
    override fun getViewModel(): RegisterActivityViewModel = RegisterActivityViewModel()

    private fun goToDemo() {
        var btnOpenMain = findViewById<Button>(R.id.buttonGoDemo)
        // The demo button leaves registration for SplashActivity and finishes this screen.
        btnOpenMain.setOnClickListener {
            var i = Intent(this, SplashActivity::class.java)
            this.startActivity(i)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.setNavigator(this)
        // The weak reference does not keep the application context from being garbage collected
        // while the view model holds it.
        mViewModel.setContext(WeakReference(applicationContext))
        mViewModel.loadSerial()
        mViewModel.loadIp()
        goToDemo()

        mViewModel.errorMessage.observe(this, Observer {
            // An empty string is skipped, so the message can be reset without showing a toast.
            if(it.length>0)
                Toast.makeText(applicationContext,it, Toast.LENGTH_SHORT).show()
        })

        mViewModel.successMessage.observe(this, Observer {
            if(it.length>0)
                Toast.makeText(applicationContext,it, Toast.LENGTH_SHORT).show()
        })
    }

    override fun goToConfirm() {
        val i = Intent(applicationContext, CodeConfirmActivity::class.java)
        i.putExtra("PhoneNumber",mViewModel.edtMobile.get())
        i.putExtra("Ip", mViewModel.ip)
        // The IP and serial passed on are the values loaded in onCreate.
        i.putExtra("SerialNo",mViewModel.serial)
        startActivity(i)
        finish()
    }

    override fun hideKeyboard() {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, the fallback is a new View that is not attached to a window, so
        // its token is null.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken ?: View(this).windowToken, 0)
    }
}
