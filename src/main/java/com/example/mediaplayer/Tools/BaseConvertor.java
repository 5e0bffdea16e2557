/*
 * Turns a Base64 string into a Bitmap by decoding the text to bytes and handing them to
 * BitmapFactory.
 */
package com.example.mediaplayer.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BaseConvertor {

    public static Bitmap convertBase64ToBitmap(Context context, String base64Image) {


        byte[] decodedImage = Base64.decode(base64Image, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
        return bitmap;
    }

}
