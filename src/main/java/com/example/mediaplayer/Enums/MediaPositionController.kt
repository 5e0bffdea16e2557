/*
 * Three media position choices stored as Int codes 2 through 4.
 */
package com.example.mediaplayer.Enums

enum class MediaPositionController(val value: Int) {
    TOP(2),
    BOTTOM(3),
    NOTSHOW(4)
}
