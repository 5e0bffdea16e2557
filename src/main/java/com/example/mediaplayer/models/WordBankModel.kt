/*
 * Holds one word-bank record as immutable values, with no serialized-name annotations.
 */
package com.example.mediaplayer.models

data class WordBankModel(
    val LbKey : String,
    val Id : Int,
    val Title : String,
    val Comments : String,
    val ImageUrl : String,
    val IsActive : Boolean,
    val UpdateDate : Long
)
