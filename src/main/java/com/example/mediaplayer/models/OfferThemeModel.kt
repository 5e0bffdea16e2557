/*
 * Groups Android resource IDs for drawables, colours and a raw animation that style an offer, with
 * every field defaulting to one preset set.
 */
package com.example.mediaplayer.models

import com.example.mediaplayer.R

data class OfferThemeModel(
    var background:Int=R.drawable.bg_offers1,
    var Image:Int= R.drawable.pack,
    var titleColor:Int=R.color.orange,
    var descriptionColor:Int=R.color.white,
    var btnTextColor:Int=R.color.txt_btn_color1,
    var btnBackground:Int=R.drawable.bg_btn_offer1,
    var Animation:Int=R.raw.particle

)
