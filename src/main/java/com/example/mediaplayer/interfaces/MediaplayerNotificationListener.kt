package com.example.mediaplayer.interfaces

/**
 * nofitication for listening moethods to registred classes
 */
interface MediaplayerNotificationListener {

    /**
     * Takes no arguments, so listeners must read the current play state themselves.
     */
    fun onNotificationChangePlay()
}
