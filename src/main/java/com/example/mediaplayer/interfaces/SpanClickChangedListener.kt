package com.example.mediaplayer.interfaces

import java.io.Serializable

/**
 * for listening to changes made in span click long press mode : mediaplayer is one time play mode or not
 */
interface SpanClickChangedListener : Serializable{
    /**
     * Serializable so it can go into a Serializable extra; implementations must serialize too.
     */
    fun onSpanClickModeChanged()
}
