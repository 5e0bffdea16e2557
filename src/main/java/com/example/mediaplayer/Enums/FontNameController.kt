/*
 * Font choices, each holding the .ttf file name it loads from.
 */
package com.example.mediaplayer.Enums

enum class FontNameController(val value: String) {
    YEKAN("yekan.ttf"),
    SANS("sans.ttf");
}
