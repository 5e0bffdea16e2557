/*
 * Inflates a toolbar layout into a LinearLayout and links its login text to the shared login
 * token. Tapping the text shows the LoginParentFragment dialog. The text is hidden whenever
 * AppContoller.token holds a non-null LoginUserModel. The view expects its context to be an
 * AppCompatActivity, both to reach the fragment manager and to register a lifecycle observer that
 * detaches the token observer on ON_DESTROY.
 */
package com.example.mediaplayer.CustomViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Fragments.LoginParentFragment
import com.example.mediaplayer.R
import com.example.mediaplayer.models.response.LoginUserModel

class CustomToolbar(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var toolbar : Toolbar
    private lateinit var loginText: TextView

    init {
        // Passing true attaches the inflated layout to this view, so findViewById in initView can
        // find custom_toolbar and txt. initView must run after this call, or the lateinit fields
        // are never set.
        LayoutInflater.from(context)
            .inflate(R.layout.custom_toolbar, this, true)
        initView()
    }

    fun initView() {
        toolbar = findViewById(R.id.custom_toolbar)
        loginText = findViewById(R.id.txt)
        loginText.textSize = 14f
        /**
         * login text opens the login dialog
         */
        loginText.setOnClickListener(object : OnClickListener{
            override fun onClick(view: View?) {
                val dialog : DialogFragment = LoginParentFragment()
                // The cast throws a ClassCastException if the view was created with any context
                // that is not an AppCompatActivity.
                val activity = context as AppCompatActivity
                val transaction =  activity.supportFragmentManager.beginTransaction()
                dialog.show(transaction, LoginParentFragment.TAG)
            }
        })

        // hide the login text while a user is logged in, until the activity is destroyed
        val observer = object : Observer<LoginUserModel?> {
            override fun onChanged(t: LoginUserModel?) {
                // A null model means no user is logged in, so the text is shown. Any non-null
                // model hides it with GONE, which also removes the space it took in the toolbar.
                if (t==null){
                    loginTextVisibility(true)
                }else{
                    loginTextVisibility(false)
                }

            }
        }
        // observeForever is not tied to a lifecycle. The ON_DESTROY removal registered below is
        // what detaches this observer when the activity ends.
        AppContoller.token.observeForever(observer)
        (context as AppCompatActivity).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) AppContoller.token.removeObserver(observer)
        })
    }

    fun loginTextVisibility(visibility : Boolean){
        if (visibility){
            loginText.visibility = View.VISIBLE
        }else{
            loginText.visibility = View.GONE
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

}
