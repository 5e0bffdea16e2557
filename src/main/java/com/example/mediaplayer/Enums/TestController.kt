/*
 * Seven test question types, coded 1 to 7 in declaration order.
 */
package com.example.mediaplayer.Enums

enum class TestController(val value: Int) {
    FOUROPTION(1),
    TRUEFALSE(2),
    BALEKHEYR(3),
    FILLBLANK(4),
    QUESTION(5),
    CONNECTOR(6),
    SORT(7)
}
