/*
 * Shows a full-screen dialog that describes a package and lets the user activate or buy it.
 * onCreate reads the package's state, price, key and texts from the fragment arguments.
 * onCreateView then inflates the layout, and setView binds the views and wires both action
 * buttons. A click is routed by activation state and price to one of three confirmation dialogs.
 * Each dialog first checks for a stored user with a token and otherwise hands off to the login
 * form, and onStart stretches the dialog window to fill the screen.
 */
package com.example.mediaplayer.Fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.Enabler
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.LoginForm

class PackageDialogFragmnet(loginForm: LoginForm? = null) : DialogFragment() {
    // Recreated without a form, the dialog opens registration itself, as the package list does.
    val loginForm = loginForm ?: object : LoginForm {
        override fun showLoginForm() = startActivity(Intent(requireContext(), RegisterActivity::class.java))
    }

    companion object {
        val TAG = "FullScreenDialog"
    }

    /**
     * Bound in initViews from the inflated layout, so reading any of them before onCreateView
     * throws.
     */
    lateinit var descriptionTv: TextView
    lateinit var btn: Button
    lateinit var btn2: Button

    lateinit var close: LinearLayout
    private lateinit var argument: Bundle

    /**
     * Filled from the arguments in onCreate, which runs before onCreateView, so setView can
     * force-unwrap isActivate, price and pKey.
     */
    private var isActivate: Boolean? = null
    private var books: String? = null
    private var price: Int? = null
    private var description: String? = null
    private var htmlDescription: String? = null
    private var pKey: String? = null
    private var icon: String? = null

    /**
     * Maps null, empty or the literal text "null" to "---", so a missing value never shows as
     * blank or as the word null.
     */
    private fun getNotnullText(string: String?): CharSequence {
        return if (string == null || string.isEmpty() || string == "null") "---" else string
    }

    private fun initViews(view: View?) {
        // With a null view nothing is bound, and the first access to a button in setView throws.
        if (view != null) {
            descriptionTv = view.findViewById(R.id.dialog_package_detail)
            close = view.findViewById(R.id.dialog_package_close)
            btn = view.findViewById(R.id.dialog_package_btn)
            btn2 = view.findViewById(R.id.dialog_package_btn2)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setView(view: View?) {
        initViews(view)
        // An active package gets the outline style and primary-colored text on both buttons, and
        // the listeners below then only show a toast.
        if (isActivate!!) {
            btn.text = "پکیج فعال شده است"
            btn.setBackgroundResource(R.drawable.bg_btn_outline)
            btn.setTextColor(requireActivity().resources.getColor(R.color.colorPrimary))

            btn2.text = "پکیج فعال شده است"
            btn2.setBackgroundResource(R.drawable.bg_btn_outline)
            btn2.setTextColor(requireActivity().resources.getColor(R.color.colorPrimary))
        }
        close.setOnClickListener { dismiss() }
        // A price of -10 marks an invite package, 0 a free one, above 0 a paid one
        btn.setOnClickListener {
            if(isActivate!!){
                Toast.makeText(context,"اشتراک فعال شده است",Toast.LENGTH_SHORT).show()
            }else if (price != null && price == -10) {
                showInvitedDialog(pKey!!)
            } else if (price!! > 0) {
                showPurchaseDialog(pKey!!)
            } else if (price == 0) {
                showEnableDialog(pKey!!)

            }
        }
        // Repeats the routing of btn, so both buttons act the same for any package state.
        btn2.setOnClickListener {
            if(isActivate!!){
                Toast.makeText(context,"اشتراک فعال شده است",Toast.LENGTH_SHORT).show()
            }else if (price != null && price == -10) {
                showInvitedDialog(pKey!!)
            } else if (price!! > 0) {
                showPurchaseDialog(pKey!!)
            } else if (price == 0) {
                showEnableDialog(pKey!!)
            }
        }
        Log.i("ppoe", htmlDescription.toString())

        // Shows books and description on separate lines in one text view.
        descriptionTv.setText(books+"\n"+description)
    }

    /**
     * Asks the user to confirm a free activation. Confirming calls Enabler.sentInviteRequest with
     * two "0" arguments and the package key, then closes the alert.
     */
    private fun showEnableDialog(b: String) {
        val user = SharedController.getUserObject(requireContext())
        // A missing user and a user without a token both fall back to the login form, which by
        // default opens RegisterActivity.
        if (user != null) {
            if (user.token != null) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("آیا مایلید اشتراک را فعال نمایید؟")
                builder.setNegativeButton(
                    "نمیخوام"
                ) { di, i ->
                    di.dismiss()
                }
                builder.setPositiveButton("بله") { dialog, _ ->
                    Enabler(requireActivity()).sentInviteRequest("0", "0", b)

                    dialog.dismiss()
                }
                builder.show()
            } else {
                loginForm.showLoginForm()
            }
        } else {
            loginForm.showLoginForm()
        }
    }
    /**
     * Uses the same user and token gate and the same Enabler request as the free path, with its
     * own button labels, and is used for invite packages priced -10.
     */
    private fun showInvitedDialog(b: String) {
        val user = SharedController.getUserObject(requireContext())
        if (user != null) {
            if (user.token != null) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("آیا مایلید اشتراک را فعال نمایید؟")
                builder.setNegativeButton(
                    "بیخیال"
                ) { di, i ->
                    di.dismiss()
                }
                builder.setPositiveButton("فعال سازی") { dialog, _ ->
                    Enabler(requireActivity()).sentInviteRequest("0", "0", b)
                    dialog.dismiss()
                }
                builder.show()
            } else {
                loginForm.showLoginForm()
            }
        } else {
            loginForm.showLoginForm()
        }
    }

    /**
     * Purchase confirmation for paid packages. The positive button sends the Enabler request with
     * the package key and then dismisses the alert.
     */
    private fun showPurchaseDialog(b: String) {
        val user = SharedController.getUserObject(requireContext())
        if (user != null) {
            if (user.token != null) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("آیا مایلید اشتراک را خریداری نمایید؟")
                builder.setNegativeButton(
                    "نمیخوام"
                ) { di, i ->
                    di.dismiss()
                }
                builder.setPositiveButton("بله") { dialog, _ ->
                    Enabler(requireActivity()).sentInviteRequest("0", "0", b)

                    dialog.dismiss()
                }
                builder.show()
            } else {
                loginForm.showLoginForm()
            }
        } else {
            loginForm.showLoginForm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the transparent theme
        // applies to its window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialogStyle);
        // requireArguments throws if the fragment was created without a bundle. Each missing key
        // then takes its default, so a bundle without "price" reads as 0 and the buttons lead to
        // the free activation dialog.
        argument = requireArguments()

        with(argument) {
            isActivate = getBoolean("isActivate", false)
            books = getString("books", "")
            price = getInt("price", 0)
            description = getString("description", "")
            htmlDescription = getString("htmlDescription", "")
            pKey = getString("pKey", "")
            icon = getString("icon", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_package, container, false)
        setView(view)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            // By onStart the dialog has its window, so the layout can be set to match the parent
            // in both directions. The dialog is null when the fragment is not shown as a dialog,
            // and the window is left unchanged in that case.
            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.setWindowAnimations(R.style.dialog_animation_move)
        }
    }

}
