/*
 * A LinearLayout that inflates custom_about and shows a title and a description, each styled from
 * CustomAboutItem XML attributes. The init block reads the sizes, colors, texts and a link flag
 * from the attr array and recycles the array. It then passes the values to initView, which binds
 * the two TextViews and applies them. When the link flag is set, the description also handles taps
 * on its links.
 */
package com.example.mediaplayer.CustomViews

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.example.mediaplayer.R

class CustomAboutItem(context: Context?, attrs: AttributeSet?) :
    LinearLayout(
        context,
        attrs
    ) {
    lateinit var title: TextView
    lateinit var description: TextView
    /**
     * Property initializers run before init in declaration order, so the array exists when init
     * reads it. Init recycles it, so it must not be read after construction.
     */
    val attr: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.CustomAboutItem)


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_about, this, true)

        // indices into R.styleable.CustomAboutItem
        // The defaults are turned into pixels, as the sizes are divided by density below.
        val density = Resources.getSystem().displayMetrics.density
        // With density 2.0 and no size in XML, the default is 32 px, which pxToDp in initView
        // turns back into 16.
        val texttSize = attr.getDimensionPixelSize(R.styleable.CustomAboutItem_aboutTitleSize,(DEFAULT_TEXT_SIZE * density).toInt())
        // A missing color falls back to 0, the fully transparent ARGB value.
        val txtColor = attr.getColor(R.styleable.CustomAboutItem_aboutTitleColor,0)
        val titleText = attr.getText(R.styleable.CustomAboutItem_aboutTitleText)

        val textDesSize = attr.getDimensionPixelSize(R.styleable.CustomAboutItem_aboutDescriptionSize,(DEFAULT_DESC_TEXT_SIZE * density).toInt())
        val textDesColor = attr.getColor(R.styleable.CustomAboutItem_aboutDescriptionColor,0)
        val descriptionText = attr.getText(R.styleable.CustomAboutItem_aboutDescriptionText)

        val linked = attr.getBoolean(R.styleable.CustomAboutItem_aboutLinked,false)

        attr.recycle()

        // titleText and descriptionText are non-null parameters, so both text attributes must be
        // present or this call fails.
        initView(texttSize,txtColor,textDesSize,textDesColor,titleText,descriptionText,linked)




    }

    fun initView(titleSize: Int, titleColor: Int,descriptionSize: Int,descriptionColor: Int,titleText: CharSequence,descriptionText:CharSequence,isLinked:Boolean) {

        this.title = findViewById(R.id.custom_about_title)
        this.description = findViewById(R.id.custom_about_description)


        this.title.setTextColor(titleColor)
        this.description.setTextColor(descriptionColor)


        this.title.textSize = pxToDp(titleSize.toFloat())
        this.description.textSize = pxToDp(descriptionSize.toFloat())


        this.title.text = titleText
        this.description.text = descriptionText


        if (isLinked)
            this.description.movementMethod = LinkMovementMethod.getInstance()

    }

    fun pxToDp(px: Float): Float {
        return px / Resources.getSystem().displayMetrics.density
    }
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (hasWindowFocus)
            Log.i("ppoe","det")
        else
            Log.i("ppoe","att")
    }



    companion object{
        private const val DEFAULT_TEXT_SIZE = 16f
        private const val DEFAULT_DESC_TEXT_SIZE = 13f
    }

}
