/*
 * Registration screen actions: go to code confirmation or hide the keyboard.
 */
package com.example.mediaplayer.interfaces

interface RegisterNavigator {
    fun goToConfirm()
    fun hideKeyboard()
}
