/*
 * Holds display text with an optional icon and tag.
 */
package com.example.mediaplayer.models

/**
 * Not a data class, so equality is by identity.
 */
class SpinnerModel(val text: String, val icon: Int?, val tag: String?)
