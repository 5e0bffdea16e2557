/*
 * Holds an immutable pair of start and end integers.
 */
package com.example.mediaplayer.models

/**
 * As a data class it compares by value and supports copy.
 */
data class SpanModel(val start: Int, val end: Int)
