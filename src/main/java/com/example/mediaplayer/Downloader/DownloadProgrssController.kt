/*
 * Keeps two process-wide mutable lists in its companion object, one of DownloadModel entries and
 * one of Int ids, which any code can read and change.
 */
package com.example.mediaplayer.Downloader

import com.example.mediaplayer.models.DownloadModel

class DownloadProgrssController{
    companion object{
        val download  = arrayListOf<DownloadModel>()
        val dw_ids = arrayListOf<Int>()
    }
}
