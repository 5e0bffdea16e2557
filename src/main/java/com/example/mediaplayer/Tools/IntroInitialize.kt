/*
 * Supplies the intro content as a new list of three IntroModel entries on each call, each pairing
 * a drawable with two Persian text strings.
 */
package com.example.mediaplayer.Tools

import com.example.mediaplayer.R
import com.example.mediaplayer.models.IntroModel

class IntroInitialize {



    fun introList(): List<IntroModel> {

        // The list order is fixed by this literal, so reordering the entries changes the order
        // callers receive.
        return listOf(
            IntroModel(
                R.drawable.ic_english,
                "لینگو پلاس",
                "خودآموز جامع زبان انگلیسی با ترجمه فارسی"
            ),
            IntroModel(
                R.drawable.ic_books,
                "کتاب داستان",
                "مجموعه ای بی نظیر از کتابهای داستانی جذاب انگلیسی با صوت همگام و ترجمه دقیق"
            ),
            IntroModel(
                R.drawable.ic_abc,
                "گرامر",
                "آموزش گرامر مبتنی بر کتابهای برگزیده"
            )
        )
    }
}
