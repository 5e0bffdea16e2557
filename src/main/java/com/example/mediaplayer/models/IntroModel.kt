/*
 * Pairs an integer image value with title and description text.
 */
package com.example.mediaplayer.models

data class IntroModel(
                     val image:Int,
                     val title:String,
                     val description:String
)
