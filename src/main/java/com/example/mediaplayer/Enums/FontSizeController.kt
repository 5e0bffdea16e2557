/*
 * Five font-size steps whose values climb from 10 to 22.
 */
package com.example.mediaplayer.Enums

enum class FontSizeController(val value: Int) {
    SMALLEST(10),
    SMALL(12),
    MEDIUM(14),
    LARGE(18),
    LARGEST(22)
}
