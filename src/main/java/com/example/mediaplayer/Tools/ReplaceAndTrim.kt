/*
 * Replaces each listed punctuation mark with a space and then trims only the ends, so inner gaps
 * stay: "Hi. (you)" becomes "Hi   you" with three spaces.
 */
package com.example.mediaplayer.Tools

class ReplaceAndTrim {

    companion object {

        fun replacement(string: String): String {

            return string.replace(';', ' ')
                .replace('.', ' ')
                .replace('"', ' ')
                .replace('(', ' ')
                .replace(')', ' ')
                .replace('{', ' ')
                .replace('}', ' ')
                .replace('[', ' ')
                .replace(']', ' ')
                .replace('!', ' ')
                .replace('?', ' ')
                .replace('#', ' ')
                .replace('-', ' ')
                .replace('*', ' ').trim()
        }
    }


}
