/*
 * Hosts the login navigation graph under a CustomToolbar that serves as the action bar. onCreate
 * must call setUpToolbar before it registers the destination listener, because that listener
 * writes to ct. The toolbar title follows the label of the current destination. The menu's home
 * item opens HomeActivity on a cleared task, and every other item, including the up arrow, goes
 * back.
 */
package com.example.mediaplayer.activites

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.R

class LoginActivity : AppCompatActivity() {
    private lateinit var ct:CustomToolbar
    private lateinit var controller:NavController
    private fun setUpToolbar() {
        ct = findViewById<View>(R.id.toolbar) as CustomToolbar
        ct.toolbar.title = "ورود"
        ct.loginTextVisibility(false)
        setSupportActionBar(ct.toolbar)
        // The non-null assertions hold because setSupportActionBar ran just above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setUpToolbar()
        controller = findNavController(R.id.nav_host_fragment)
        controller.addOnDestinationChangedListener(object :NavController.OnDestinationChangedListener{
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                // Matches destination labels as plain strings; a label that matches neither case
                // leaves the title as it was.
                when(destination.label)
                {
                    "fragment_phone_register"->{
                        ct.toolbar.title = "ثبت نام"
                    }
                    "fragment_code_regiser"->{
                        ct.toolbar.title = "ورود"
                    }
                }
            }

        })

    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item!!.itemId == R.id.homemenu_home) {
            val intent = Intent(this , HomeActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task before HomeActivity
            // starts, so pressing back does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }else
        {
            // Handles android.R.id.home from the up arrow as well as any other menu item.
            onBackPressed()
        }

        return true
    }


}
