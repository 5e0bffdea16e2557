/*
 * Holds a start and end line pair, as a plain class without data-class equality.
 */
package com.example.mediaplayer.models

class LineModel(val startlinne:Int,val endline:Int)
