/*
 * Single callback asking the implementer to display its login form.
 */
package com.example.mediaplayer.interfaces

interface LoginForm {
    fun showLoginForm()
}
