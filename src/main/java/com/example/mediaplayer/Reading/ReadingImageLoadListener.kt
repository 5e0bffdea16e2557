/*
 * Receives an image string for a list position from ToolsBetweenJavaKotlin.getImageFromDataBase.
 */
package com.example.mediaplayer.Reading

interface ReadingImageLoadListener  {
    fun receivedImage(position: Int, image: String)
}
