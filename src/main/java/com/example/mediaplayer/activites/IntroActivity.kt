/*
 * Shows the onboarding pager with a row of dot indicators, then sends the user onward. onCreate
 * reads the stored user object and builds an IntroAdapter from IntroInitialize's list. It attaches
 * the adapter to the ViewPager2 and only then calls setupIndicator and setCurrentIndicator, since
 * both depend on the adapter's item count and the dots it adds. A page-change callback keeps the
 * active dot and the button label in step with the visible page. The next button moves one page at
 * a time; on the last page it opens HomeActivity when the user has a token, or RegisterActivity
 * otherwise, and finishes this activity either way.
 */
package com.example.mediaplayer.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.viewpager2.widget.ViewPager2
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.IntroInitialize
import com.example.mediaplayer.adapters.IntroAdapter
import com.example.mediaplayer.dataControllers.SharedController
import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : AppCompatActivity() {
    private val introInitialize = IntroInitialize()
    // Assigned in onCreate before setupIndicator runs; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var introAdapter: IntroAdapter
    private fun setupIndicator() {
        // Makes one dot per adapter item and appends it to indicatorsContainer in order, so each
        // dot's child index equals its page position, which setCurrentIndicator relies on.
        val indicators = arrayOfNulls<ImageView>(introAdapter.itemCount)
        // Width 40 and height 20 are raw pixel values, not dp, so the dots look smaller on denser
        // screens.
        val layoutParams = LinearLayout.LayoutParams(
            40,
            20
        )
        layoutParams.setMargins(8, 0, 8, 0)
        for (i in indicators.indices) {
            indicators[i] = ImageView(applicationContext)
            indicators[i]?.let {
                it.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.indictor_inactive
                    )
                )
            }
            indicators[i]?.let {
                it.layoutParams = layoutParams
            }
            indicatorsContainer.addView(indicators[i])
        }
    }

    // Resets every child of indicatorsContainer and marks only the one at index as active; an
    // index outside 0 until childCount leaves all dots inactive.
    private fun setCurrentIndicator(index: Int) {
        val childCount = indicatorsContainer.childCount
        for (i in 0 until childCount) {
            // The cast assumes the container holds only the ImageViews that setupIndicator added.
            val imageView = indicatorsContainer[i] as ImageView
            if (i == index) {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.indicator_active
                    )
                )
            } else {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        applicationContext,
                        R.drawable.indictor_inactive
                    )
                )
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // Read once here; the button handler below reuses this captured value, so a token saved
        // while this activity is open is not seen.
        val user = SharedController.getUserObject(this@IntroActivity)
        if(user != null && user?.token != null)
        {
            // Starts SplashActivity without finishing or returning, so the rest of onCreate still
            // runs.
            startActivity(Intent(applicationContext , SplashActivity::class.java))
        }
        Log.i("devinfo" , Build.MANUFACTURER)
        Log.i("devinfo" , Build.BOARD)
        Log.i("devinfo" , Build.BOOTLOADER)
        Log.i("devinfo" , Build.BRAND)
        Log.i("devinfo" , Build.DEVICE)
        Log.i("devinfo" , Build.DISPLAY)
        Log.i("devinfo" , Build.FINGERPRINT)
        Log.i("devinfo" , Build.HARDWARE)
        Log.i("devinfo" , Build.HOST)
        Log.i("devinfo" , Build.ID)
        Log.i("devinfo" , Build.MODEL)
        Log.i("devinfo" , Build.PRODUCT)
        Log.i("devinfo" , Build.TYPE)
        Log.i("devinfo" , Build.VERSION.SDK_INT.toString())
        Log.i("man" , Build.USER)
        Log.i("man" , Build.TAGS)
        Log.i("man" , Build.getRadioVersion() ?: "")
        Log.i("man" , Build.CPU_ABI2)
        Log.i("man" , Build.CPU_ABI)


        introAdapter = IntroAdapter(introModelList = introInitialize.introList())
        introViewPager.adapter = introAdapter
        setupIndicator()
        setCurrentIndicator(0)
        introViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setCurrentIndicator(position)
                // Index 2 is the third page; with a three-item list that is the last page, where
                // the button shows its final label.
                if (position == 2) {
                    buttonNext.text = "بزن بریم..."
                } else {
                    buttonNext.text = "بعدی"
                }
            }
        })

        buttonNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Example: with 3 items on page 1, 2 < 3 holds and the pager moves to page 2; on
                // page 2, 3 < 3 fails and the routing branch runs.
                if(introViewPager.currentItem +1 < introAdapter.itemCount)
                    introViewPager.currentItem += 1
                else
                {
                    // A null user counts the same as a missing token here.
                    if (user?.token != null) {
                                val intent = Intent(this@IntroActivity, HomeActivity::class.java)
                                startActivity(intent)
                        finish()
                            } else {
                                val intent = Intent(this@IntroActivity, RegisterActivity::class.java)
                                startActivity(intent)
                        finish()
                            }
                }


            }

        })

    }



}
