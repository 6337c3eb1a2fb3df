/*
 * Opens an image from the app's assets, decodes it with BitmapFactory and returns its pixels as
 * packed ARGB ints in row-major order.
 */
package com.jaltalor.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    public static int[] loadPixels(Context context, String fileName) {
        AssetManager manager = context.getAssets();
        InputStream inputStream;
        try {
            inputStream = manager.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            DebugLog.info(StringDecoder.decode(new byte[]{}, "") + w + StringDecoder.decode(new byte[]{}, "") + h);
            int[] res = new int[w * h];
            // A stride of w places pixel (x, y) at index y*w + x.
            bitmap.getPixels(res, 0, w, 0, 0, w, h);
            inputStream.close();
            return res;
        } catch (IOException e) {
            e.printStackTrace();

        }
        // An IOException yields a one-element array, which has the same length as a 1x1 image.
        return new int[]{0};
    }
}
