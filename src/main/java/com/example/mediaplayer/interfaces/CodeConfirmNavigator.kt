/*
 * Navigation targets after code confirmation: main with the user model, or login.
 */
package com.example.mediaplayer.interfaces

import com.example.mediaplayer.models.response.LoginUserModel

interface CodeConfirmNavigator {
     fun goToMain(model: LoginUserModel)
     fun goToLogin()
}
