/*
 * Holds one image for a chapter, shown between its start and end times.
 */
package com.example.mediaplayer.models

data class ImageModel(
    var id: Int,
    var chapterId: Int,
    var startShowTime: Int,
    var endShowTime: Int,
    var imageUrl: String,
    var style: Int
)
