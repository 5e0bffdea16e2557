/*
 * Lists content packages as RecyclerView cards and opens a detail dialog for the tapped package.
 * onBindViewHolder sets the title and a status label chosen from isActivate and price. It then
 * loads the image with Picasso, or falls back to a default image string that SharedController
 * supplies once when the adapter is built. Tapping the card or its detail button packs the package
 * into a Bundle and shows PackageDialogFragmnet, passing this adapter as the LoginForm whose
 * showLoginForm opens RegisterActivity. The context must be an AppCompatActivity, since it is cast
 * for both the fragment manager and runOnUiThread.
 */
package com.example.mediaplayer.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.Fragments.PackageDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.ConvertBitmap
import com.example.mediaplayer.activites.RegisterActivity
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.interfaces.LoginForm
import com.example.mediaplayer.models.PackageModel

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PackageAdapter(private val context: Context, private val list: ArrayList<PackageModel>) : RecyclerView.Adapter<PackageAdapter.ViewHolder>(), LoginForm {


    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Read once per adapter. It holds an encoded image string that ConvertBitmap turns into a
     * bitmap, and it is used only for packages whose imageUrl is empty.
     */
    private val image = SharedController.getDefaultImageForPackage(context)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.item_package_title)
        var parent: CardView = itemView.findViewById(R.id.item_package_parent)
        var status: TextView = itemView.findViewById(R.id.item_package_status)
        var statusBorder: ImageView = itemView.findViewById(R.id.item_package_statusBorder)
        var detail: Button = itemView.findViewById(R.id.item_package_detail)
        var lottie: LottieAnimationView = itemView.findViewById(R.id.lotiie)
        var image: ImageView = itemView.findViewById(R.id.item_package_image)
        var imageProgress: ProgressBar = itemView.findViewById(R.id.item_package_progress)
    }


    /**
     * Builds the book list by prefixing each English title with "\n- ", so two books give "\n-
     * A\n- B", while null books leave an empty string. The dialog then receives every shown field
     * under fixed keys.
     */
    private fun showDetailDialog(model: PackageModel) {
        var books = ""
        model.books?.size?.let { count ->
            for (position in 0 until count) {
                books += "\n- ${model.books!![position].titleEn}"
            }
        }
        books.apply {
            val dialogData = Bundle().apply {
                putBoolean("isActivate", model.isActivate)
                putString("books", books)
                putInt("price", model.price)
                putString("icon", model.imageUrl)
                putString("description", model.description)
                putString("htmlDescription", model.htmlDescription)
                putString("pKey", model.pKey)
            }

            // The adapter itself is handed to the dialog as its LoginForm, which gives the dialog
            // a way to reach showLoginForm.
            val fragment = PackageDialogFragmnet(this@PackageAdapter).apply { arguments = dialogData }
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().apply {
                // DialogFragment.show with a transaction adds the fragment and commits that
                // transaction itself, so no separate commit is needed.
                fragment.show(this, FullScreenDialogFragmnet.TAG)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Starts registration from the adapter's context, which is the hosting activity.
     */
    override fun showLoginForm() {
        context.startActivity(Intent(context, RegisterActivity::class.java))
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = list[position]

        holder.apply {
            title.text = model.title

            // Branch order matters. An activated package gets the active styling whatever its
            // price, and the later checks apply only to inactive ones: price 0 gives the free
            // label, -10 gives the referrer label, and a positive price such as 50000 shows "50000
            // تومان".
            if (model.isActivate) {
                status.text = "فعال"
                status.setTextColor(ContextCompat.getColor(context, R.color.orange))
                statusBorder.setBackgroundColor(Color.parseColor("#4CAF50"))
                detail.setBackgroundResource(R.drawable.bg_btn_outline_green)
                detail.setTextColor(Color.parseColor("#4CAF50"))
                lottie.setAnimation(R.raw.lottie_unlock)
                // A repeat count of 0 plays the unlock animation only once.
                lottie.repeatCount = 0
            } else if (model.price == 0 && !model.isActivate) {
                status.text = "رایگان"
            } else if (model.price == -10) {
                status.text = "فعالسازی نیاز به معرف دارد"
            } else if (model.price > 0) {
                status.text = "${model.price} تومان"
            }
        }
        if (model.imageUrl.isNotEmpty()) {
            (context as AppCompatActivity).runOnUiThread {
                try {
                    // fit() waits until the ImageView is measured and then resizes the image to
                    // its bounds. Both callbacks hide the progress bar, so it also goes away after
                    // a failed load.
                    Picasso.get().load(model.imageUrl).fit().into(holder.image, object : Callback {
                        override fun onError(e: java.lang.Exception?) {
                            holder.imageProgress.visibility = View.GONE
                        }

                        override fun onSuccess() {
                            holder.imageProgress.visibility = View.GONE
                        }
                    })
                } catch (e: java.lang.Exception) {
                    holder.imageProgress.visibility = View.GONE
                }
            }
        } else {
            // A null or empty default string leaves the image view unchanged.
            if (!image.isNullOrEmpty()) {
                holder.image.setImageBitmap(ConvertBitmap.StringToBitMap(image.toString()))
            }
            holder.imageProgress.visibility = View.GONE
        }
        // The card and the detail button open the same dialog for the package bound at this
        // position.
        holder.itemView.setOnClickListener { showDetailDialog(model) }
        holder.detail.setOnClickListener { showDetailDialog(model) }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_package, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every card its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
