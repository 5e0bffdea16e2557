/*
 * Chapter content kinds, each with an Int code; GLOSSARY's 99 falls outside the 1–3 run.
 */
package com.example.mediaplayer.Enums

enum class ChapterController(val value: Int) {
    TEXT(1),
    GLOSSARY(99),
    TEST(2),
    INTRODUCTION(3)
}
