/*
 * A LinearLayout that inflates custom_home_card and shows a background, an icon, a main label and
 * a second label, all configured from CustomHomeCard attributes. The init block reads every
 * attribute from the attr array, recycles it, then passes the values to initView. initView binds
 * the five child views and applies orientation, images, colors, text sizes, icon size and padding.
 * Sizes arrive in pixels, and text sizes and padding are divided by screen density before use.
 */
package com.example.mediaplayer.CustomViews

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.example.mediaplayer.R

class CustomHomeCard(context: Context?, attrs: AttributeSet?) :
    LinearLayout(
        context,
        attrs
    ) {
    lateinit var backround_Image:ImageView
    lateinit var textView   :MyTextView
    lateinit var enTextView   :MyTextView
    lateinit var icon:ImageView
    lateinit var parent:LinearLayout
    /**
     * Created before init runs and recycled there, so it is valid only during construction.
     */
    val attr: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.CustomHomeCard)


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_home_card, this, true)



        // indices into R.styleable.CustomHomeCard
        val text = attr.getString(R.styleable.CustomHomeCard_homeText)
        val enText = attr.getString(R.styleable.CustomHomeCard_homeTitleEn)
        // A missing image or background yields resource id 0, which setBackgroundResource treats
        // as no background.
        val image = attr.getResourceId(R.styleable.CustomHomeCard_homeImage,0)
        val backround = attr.getResourceId(R.styleable.CustomHomeCard_homeBackground,0)
        // getDimension returns pixels, so the fallbacks 14f, 10f, 14f and 8f are raw pixel values,
        // not dp.
        val texttSize = attr.getDimension(R.styleable.CustomHomeCard_homeTextSize,14f)

        val enTextSize = attr.getDimension(R.styleable.CustomHomeCard_homeTextSizeEn,10f)
        val enTextColor = attr.getColor(R.styleable.CustomHomeCard_homeTextColorEn,0)

        val imgsize = attr.getDimension(R.styleable.CustomHomeCard_homeImageSize,14f)
        val txtColor = attr.getColor(R.styleable.CustomHomeCard_homeTextColor,0)
        // The orientation of the parent layout, 0 horizontal or 1 vertical, as LinearLayout
        // defines them.
        val parentOrientation = attr.getInt(R.styleable.CustomHomeCard_homeOrientation,0)
        val padding = attr.getDimension(R.styleable.CustomHomeCard_homeInnerPadding,8f)

        attr.recycle()

        initView(text,image,backround,texttSize,txtColor,imgsize,parentOrientation,padding,enTextColor,enTextSize,enText)


    }
    fun loginTextVisibility(visibility : Boolean){
    }
    fun initView(text: String?, image: Int, backround: Int, txtSize: Float, txtColor: Int, imgsize:Float, orientation: Int, padding: Float, entxtColor: Int, entxtSize: Float, enText: String?) {

        this.backround_Image = findViewById(R.id.custom_home_background)// bind ui
        this.textView = findViewById(R.id.custom_home_card_text)
        this.enTextView = findViewById(R.id.custom_home_card_text_en)
        this.icon = findViewById(R.id.custom_home_card_image)
        this.parent = findViewById(R.id.custom_home_parent)
        // Padding is divided by density and truncated, so the 8 px default at density 2.0 gives 4.
        val padd = pxToDp(padding).toInt()


        // The orientation int is passed straight through, so only 0 and 1 are meaningful.
        this.parent.orientation = orientation
        this.backround_Image.setBackgroundResource(backround)




        this.icon.setImageResource(image)
        this.textView.text = text
        this.textView.setTextColor(txtColor)
        // Text sizes are set in sp, so a 28 px size at density 2.0 becomes 14.
        this.textView.textSize = pxToDp(txtSize)


        this.enTextView.text = enText
        this.enTextView.setTextColor(entxtColor)
        this.enTextView.textSize = pxToDp(entxtSize)







        // The icon size is truncated to whole pixels and written into the icon's existing layout
        // params for both width and height.
        val size = imgsize.toInt()
        this.icon.layoutParams.height = size

        this.icon.layoutParams.width = size

        this.icon.setPadding(padd,padd,padd,padd)

    }
    fun pxToDp(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }
    fun dpToPx(dp: Float): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (hasWindowFocus)
            Log.i("ppoe","det")
        else
            Log.i("ppoe","att")
    }

}
