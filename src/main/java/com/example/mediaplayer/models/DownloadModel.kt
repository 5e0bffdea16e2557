/*
 * Holds an immutable pairing of an id with a progress count.
 */
package com.example.mediaplayer.models

class DownloadModel(val id: Int, val progress: Int)
