/*
 * Carries a text value and an integer progress as one event.
 */
package com.example.mediaplayer.models

class OnReceiveEvent(val txt:String,val hprogress: Int) {

}
