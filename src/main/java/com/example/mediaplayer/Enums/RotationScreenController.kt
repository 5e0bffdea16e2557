/*
 * Screen rotation choices, each carried as an Int code from 1 to 3.
 */
package com.example.mediaplayer.Enums

enum class RotationScreenController(val value: Int) {
    AUTORORATE(1),
    PORTRATE(2),
    LANSCAPE(3)
}
