/*
 * Callback that shows a given message string as a toast.
 */
package com.example.mediaplayer.interfaces

interface ToastListen{
    fun showToast(message: String)
}
