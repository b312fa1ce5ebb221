/*
 * Picasso calls transform for each bitmap, and key depends only on the two limits, so each pair of
 * limits is cached apart.
 */
package com.ixvarex.tools;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image down to fit maxWidth x maxHeight, keeping its aspect ratio. Smaller images pass
 * unchanged.
 */
public class ImageResize implements Transformation {

    private final int maxWidth;
    private final int maxHeight;

    public ImageResize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The smaller ratio makes both sides fit: 2000x1000 into 500x500 gives min(0.25, 0.5) =
        // 0.25, so the result is 500x250.
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        if (scale >= 1)
            return source;
        // Math.max keeps each side at least one pixel when a very thin image would round to zero.
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        if (result != source)
            source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "ImageResize(" + maxWidth + "x" + maxHeight + ")";
    }
}
