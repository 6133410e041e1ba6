package com.alibaba.lite.imagesearch.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes encoded image bytes (JPEG, PNG, WebP ...) into bitmaps for the image-search pages.
 * Undecodable or empty input gives null.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static Bitmap convertBytesToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes with a power-of-two subsampling so that the result is no larger than
     * maxWidth x maxHeight where the source allows it. A limit of 0 or less means no limit on
     * that side.
     */
    public static Bitmap convertBytesToBitmap(byte[] bytes, int maxWidth, int maxHeight) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, maxWidth, maxHeight);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while ((maxWidth > 0 && width / sample > maxWidth) || (maxHeight > 0 && height / sample > maxHeight)) {
            sample *= 2;
        }
        return sample;
    }
}
