/*
 * Span click behaviours coded 1 to 3, with NOTSHOW as the third option.
 */
package com.example.mediaplayer.Enums

enum class SpanClickController(val value: Int) {
    CLICK(1),
    LONGCLICK(2),
    NOTSHOW(3)
}
