/*
 * Reports whether external storage is mounted. Only the exact MEDIA_MOUNTED state counts, so
 * read-only or absent storage returns false.
 */
package com.example.mediaplayer.Downloader

import android.os.Environment

class CheckSDCard {
    companion object{
        fun isSDCardPresent(): Boolean {
            val state = Environment.getExternalStorageState()
            val isSDPresent: Boolean = Environment.MEDIA_MOUNTED == state
            return isSDPresent
        }

    }
}
