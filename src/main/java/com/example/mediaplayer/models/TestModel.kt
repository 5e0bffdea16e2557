/*
 * Mutable holder pairing an eng- and a per- prefixed question, each with four options, plus an Int
 * answer.
 */
package com.example.mediaplayer.models

/**
 * Nothing here checks that answer falls within the four options.
 */
class TestModel(
    var id: Int,
    var engQuestion: String,
    var engOption1: String,
    var engOption2: String,
    var engOption3: String,
    var engOption4: String,
    var answer: Int,
    var perQuestion: String,
    var perOption1: String,
    var perOption2: String,
    var perOption3: String,
    var perOption4: String
)
