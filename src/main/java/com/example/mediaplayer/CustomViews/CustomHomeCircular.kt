/*
 * A LinearLayout that inflates custom_home_circular and shows one round image with a label beneath
 * it, and can switch that image into a highlighted state. It reads its settings from the
 * CustomHomeCard attributes and stores the normal background and image plus a selected background.
 * initView then binds the image and text views and applies those settings. setHilight swaps to the
 * selected background and tints the image white, and removeHilight puts back the stored background
 * and image and drops the tint.
 */
package com.example.mediaplayer.CustomViews

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.mediaplayer.R

class CustomHomeCircular(context: Context?, attrs: AttributeSet?) :
    LinearLayout(
        context,
        attrs
    ) {
    lateinit var backround_Image:ImageView
    lateinit var textView   :TextView
    lateinit var parent:LinearLayout
    /**
     * firstBackground and firstImage hold the unselected look; they are filled in init and are
     * what removeHilight restores.
     */
    var firstBackground = 0
    var firstImage = 0
    var selectedBackground = 0
    /**
     * Reads the CustomHomeCard attribute set rather than one of its own, which is why the lint
     * check is suppressed.
     */
    @SuppressLint("CustomViewStyleable")
    val attr: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.CustomHomeCard)

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_home_circular, this, true)

        // indices into R.styleable.CustomHomeCard
        val text = attr.getString(R.styleable.CustomHomeCard_homeText)
        val image = attr.getResourceId(R.styleable.CustomHomeCard_homeImage,0)
        val backround = attr.getResourceId(R.styleable.CustomHomeCard_homeBackground,0)
         // The highlighted background, kept for setHilight.
         selectedBackground = attr.getResourceId(R.styleable.CustomHomeCard_homeBackgroundSelected,0)

        val texttSize = attr.getDimension(R.styleable.CustomHomeCard_homeTextSize,14f)

        val imgsize = attr.getDimension(R.styleable.CustomHomeCard_homeImageSize,14f)
        val txtColor = attr.getColor(R.styleable.CustomHomeCard_homeTextColor,0)


        attr.recycle()


        this.firstBackground = backround
        this.firstImage = image
        initView(text,image,backround,texttSize,txtColor,imgsize)


    }

    fun initView(
        text: String?,
        image: Int,
        backround: Int,
        txtSize: Float,
        txtColor: Int,
        imgsize: Float
    ) {

        this.backround_Image = findViewById<ImageView>(R.id.custom_circular_image)


        this.textView = findViewById(R.id.custom_circular_text)

        this.parent = findViewById(R.id.custom_circular_parent)
        // The parent first copies the root's orientation, but the last line of initView sets it to
        // VERTICAL, so the label always sits under the image.
        this.parent.orientation = this.orientation



        this.backround_Image.setBackgroundResource(backround)






        this.backround_Image.setImageResource(image)




        this.textView.text = text
        this.textView.setTextColor(txtColor)
        this.textView.textSize = pxToDp(txtSize)





        // The image size, in pixels from getDimension, is truncated and applied to both width and
        // height, keeping the image square.
        val size = imgsize.toInt()
        this.backround_Image.layoutParams.height = size

        this.backround_Image.layoutParams.width = size

        this.parent.orientation = VERTICAL

    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (hasWindowFocus)
            Log.i("ppoe","det")
        else
            Log.i("ppoe","att")
    }
    fun pxToDp(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }

    fun removeHilight(backround: Int?){


        this.backround_Image.setBackgroundResource(firstBackground)

        this.backround_Image.setImageResource(firstImage)
        // Clearing the filter undoes the white tint that setHilight applies.
        this.backround_Image.colorFilter = null


    }
    fun dpToPx(dp: Float): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }
    fun setHilight(){
        this.backround_Image.setBackgroundResource(selectedBackground)
        // setColorFilter with a single color uses SRC_ATOP, which tints the whole image white over
        // the selected background.
        this.backround_Image.setColorFilter(Color.WHITE)

    }

}
