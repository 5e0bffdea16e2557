/*
 * Holds an audio address, a title and an integer progress.
 */
package com.example.mediaplayer.models

class QueueModel(val audioAdress:String,val title:String,val progress:Int) {
}
