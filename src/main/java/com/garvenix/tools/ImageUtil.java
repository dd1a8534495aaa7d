package com.garvenix.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Scales the bitmap, keeping its proportions, to fit inside the view, or inside the screen
     * while the view has no size yet. A null bitmap gives null.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, ImageView view) {
        if (bitmap == null) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return zoomImg(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    /** Decodes the asset at path, closing its stream; null if it isn't an image. */
    public static Bitmap decodeAsset(AssetManager assets, String path) throws IOException {
        InputStream in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** Scales the bitmap to exactly newWidth x newHeight. */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
