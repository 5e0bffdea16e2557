/*
 * Converts a Bitmap to Base64 text and back, so an image can be kept as a string; StringToBitMap
 * reverses BitMapToString.
 */
package com.example.mediaplayer.Tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

class ConvertBitmap {

    companion object {

        fun BitMapToString(bitmap: Bitmap): String {
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val b = baos.toByteArray()
            val temp = Base64.encodeToString(b, Base64.DEFAULT)
            return temp
        }

        fun StringToBitMap(encodedString: String): Bitmap? {
            // Returns null when the text is not valid Base64 or the bytes do not form a decodable
            // image.
            return try {
                val encodeByte = Base64.decode(encodedString, Base64.DEFAULT)

                BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)

            } catch (e: Exception) {
                e.message
                null
            }
        }
    }
}
