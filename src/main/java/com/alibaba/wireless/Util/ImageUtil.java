package com.alibaba.wireless.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

/**
 * Bitmap decoding for the base layer; the work is done by the image-search module's
 * {@link com.alibaba.lite.imagesearch.util.ImageUtil}, so both layers decode alike.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * A bitmap resource of the app decoded, held softly (callers keep their own strong copy);
     * the reference holds null when the resource is no bitmap or can't be decoded.
     */
    public static SoftReference<Bitmap> getLocalBitmap(Context context, int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (RuntimeException | OutOfMemoryError e) {
            bitmap = null;
        }
        return new SoftReference<Bitmap>(bitmap);
    }

    /** The bitmap scaled (filtered) to width x height; null for a null bitmap or a size not above 0. */
    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The decoded bitmap, or null for null, empty or undecodable bytes (or when memory runs out). */
    public static Bitmap convertBytesToBitmap(byte[] bytes) {
        return com.alibaba.lite.imagesearch.util.ImageUtil.convertBytesToBitmap(bytes);
    }

    /** As {@link #convertBytesToBitmap(byte[])}, subsampled to fit maxWidth x maxHeight (0 = no limit). */
    public static Bitmap convertBytesToBitmap(byte[] bytes, int maxWidth, int maxHeight) {
        return com.alibaba.lite.imagesearch.util.ImageUtil.convertBytesToBitmap(bytes, maxWidth, maxHeight);
    }

    /**
     * The image format from the file signature: "jpg", "png", "gif", "bmp" or "webp"; null for
     * null, short or unknown data. The answers are string literals (interned), so callers may
     * compare them by reference.
     */
    public static String getType(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        int b0 = data[0] & 0xff;
        int b1 = data[1] & 0xff;
        int b2 = data[2] & 0xff;
        int b3 = data[3] & 0xff;
        if (b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF) {
            return "jpg";
        }
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        }
        if (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8') {
            return "gif";
        }
        if (b0 == 'B' && b1 == 'M') {
            return "bmp";
        }
        if (data.length >= 12 && b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return "webp";
        }
        return null;
    }
}
