/*
 * Lets code outside coroutines fetch a stored image: it launches on the main dispatcher, asks
 * DataBaseController.getImage for the url and hands the result to the listener on the main thread.
 */
package com.example.mediaplayer.Reading

import com.example.mediaplayer.dataControllers.DataBaseController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToolsBetweenJavaKotlin {

    fun getImageFromDataBase(readingImageLoadListener: ReadingImageLoadListener, position: Int, url: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // A null result becomes an empty string, so the listener is called once for each
            // request, whether or not an image was found.
            DataBaseController.getImage(url)?.let {
                readingImageLoadListener.receivedImage(position, it)
            } ?: run {
                readingImageLoadListener.receivedImage(position, "")
            }
        }

    }
}
