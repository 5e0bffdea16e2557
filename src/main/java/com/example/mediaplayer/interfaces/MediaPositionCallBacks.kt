/*
 * Reports position changes separately for image and video media.
 */
package com.example.mediaplayer.interfaces

interface MediaPositionCallBacks {
    fun onImagePositionChange(position: Int)
    fun onVideoPositionChange(position: Int)
}
