/*
 * Callback receiving the link of an offer that was clicked.
 */
package com.example.mediaplayer.interfaces

interface OfferClickedListener{
    fun openOfferLink(link:String)
}
