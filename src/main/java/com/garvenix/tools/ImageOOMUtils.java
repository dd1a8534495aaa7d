package com.garvenix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageOOMUtils {

    /**
     * Compresses the bitmap as JPEG, lowering the quality until it takes no more than sizeKb KB
     * (or the quality reaches 10), and returns the decoded result.
     */
    public static Bitmap compressImage(Bitmap image, int sizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > sizeKb && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] b = baos.toByteArray();
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Downsamples a large picture (inSampleSize) to about 800x480, then compresses it under 100 KB.
     */
    public static Bitmap comp(Bitmap image) {
        int longSide = Math.max(image.getWidth(), image.getHeight());
        int shortSide = Math.min(image.getWidth(), image.getHeight());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = Math.max(1, Math.max(longSide / 800, shortSide / 480));
        if (opts.inSampleSize == 1) {
            return compressImage(image, 100);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        return compressImage(BitmapFactory.decodeByteArray(b, 0, b.length, opts), 100);
    }
}
