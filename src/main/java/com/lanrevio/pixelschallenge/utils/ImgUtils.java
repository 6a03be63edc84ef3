package com.lanrevio.pixelschallenge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Image helpers of the app.
 */
public class ImgUtils {

    /**
     * Saves the bitmap in the pictures of the device, so that other apps can share it.
     *
     * @return the uri of the saved picture, null if it could not be saved
     */
    public static Uri saveBitmap(Context context, String fileName, Bitmap bitmap) {
        // The file name becomes the picture's title; insertImage returns null when the insert
        // fails.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
        return url == null ? null : Uri.parse(url);
    }
}
