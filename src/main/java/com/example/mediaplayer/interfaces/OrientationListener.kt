/*
 * Single callback telling the implementer to set its screen orientation.
 */
package com.example.mediaplayer.interfaces

interface OrientationListener {
    fun setOrienatation()
}
