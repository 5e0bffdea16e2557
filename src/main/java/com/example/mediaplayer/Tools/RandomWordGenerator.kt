/*
 * Picks three random words other than mainWord from an asset word list that holds one word per
 * line. The English and Persian variants differ only in the file they read and in how the English
 * word is cleaned.
 */
package com.example.mediaplayer.Tools

import android.content.Context

class RandomWordGenerator {

    companion object {

        fun englishGenerator(context: Context, mainWord: String): ArrayList<String> {

            val myList = context.assets.open("englishWord.txt").bufferedReader()
                .use { it.readLines() }

            val resultList = ArrayList<String>()

            // The loop draws until three words are collected, so the file needs at least three
            // distinct lines besides mainWord. An empty file makes random() throw.
            while (resultList.size < 3) {
                val randomWord = myList[myList.indices.random()]
                if (!resultList.contains(randomWord) && randomWord != mainWord) {
                    // Spaces are removed after the duplicate check, so " to go " is stored as
                    // "togo".
                    resultList.add(randomWord.trim().replace(" ", ""))
                }
            }

            return resultList
        }
        fun persianGenerator(context: Context, mainWord: String): ArrayList<String> {

            val myList = context.assets.open("persianWord.txt").bufferedReader()
                .use { it.readLines() }

            val resultList = ArrayList<String>()

            while (resultList.size < 3) {
                val randomWord = myList[myList.indices.random()]
                if (!resultList.contains(randomWord) && randomWord != mainWord) {
                    resultList.add(randomWord)
                }
            }

            return resultList
        }
    }

}
