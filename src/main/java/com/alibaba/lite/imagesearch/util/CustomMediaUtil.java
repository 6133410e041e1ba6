/*
 * Writes bitmaps to image files under the app's private files directory and reads image files back
 * into bitmaps. savePhoto names a file in the "1688" folder and hands encoding to
 * writeBitmapStreamToFile, returning a file Uri or null; savePhotoForPath turns that Uri into a
 * path string, empty on failure. getOutputMediaFile only names a file in the subDir folder, and
 * the two pathConvert methods load a whole file into memory and pass the bytes to ImageUtil for
 * decoding.
 */
package com.alibaba.lite.imagesearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CustomMediaUtil {
    /**
     * Public and mutable: changing it moves the folder getOutputMediaFile uses; savePhoto ignores
     * it and uses "/1688".
     */
    public static String subDir = "/ai1688";

    public static Uri savePhoto(Context context, Bitmap photo, Bitmap.CompressFormat format, int quality) {
        Uri uri = null;
        try {
            File rootPath = new File(context.getFilesDir() + "/1688");
            // The folder is created on first use; if mkdirs fails the method returns null before
            // any file is named.
            if (!rootPath.exists()) {
                if (!rootPath.mkdirs()) {
                    return null;
                }
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = dateFormat.format(new Date());
            // The timestamp only has second precision, so the random UUID keeps two saves in the
            // same second apart, giving names shaped like IMG_yyyyMMdd_HHmmss_<uuid>.jpg.
            String imageId = UUID.randomUUID().toString();
            File outFile = new File(rootPath.getPath() + File.separator + "IMG_" + date + "_" + imageId + ".jpg");
            // The extension stays .jpg whatever format is passed.
            boolean success = writeBitmapStreamToFile(photo, outFile, format, quality);
            if (success) {
                uri = Uri.fromFile(outFile);
            }
        } catch (Exception e) {
            // Any exception is logged and leaves uri null, so callers only ever see a Uri or null.
            Log.e("CustomMediaUtil", "savePhoto:" + e.getMessage());
        }
        return uri;
    }

    /**
     * Synchronized on the class, so writes through this method run one at a time. Returns false
     * for a null or recycled bitmap, or when opening or writing fails; otherwise returns what
     * compress reports. The stream is closed in finally even if compress or flush throws.
     */
    public static synchronized boolean writeBitmapStreamToFile(Bitmap bitmap, File outFile, Bitmap.CompressFormat format, int quality) {
        boolean success = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // Checked before the stream is opened, so a recycled bitmap leaves no empty file
                // behind.
                if (bitmap.isRecycled()) {
                    return false;
                }
                fos = new FileOutputStream(outFile);

                boolean compressed = bitmap.compress(format, quality, fos);
                // If flush throws, success stays false even though compress already returned true.
                fos.flush();

                success = compressed;
            } catch (FileNotFoundException e) {
                Log.e("MediaUtil", "file not found ", e);
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("MediaUtil", "writeBitmapStreamToFile(), ", e);
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e("MediaUtil", "closing ", e);
                    }
                }
            }
        }

        return success;
    }

    public static String savePhotoForPath(Context context, Bitmap photoBitmap, Bitmap.CompressFormat format, int quality) {
        // Starts as the empty string, so a failed save yields "" rather than null.
        String path = "";
        Uri originPath = savePhoto(context, photoBitmap, format, quality);
        if (originPath != null) {
            try {
                String uriStr = originPath.toString();
                // Going through java.net.URI lets File decode any percent-escaped characters back
                // into a plain path.
                File file = new File(new URI(uriStr));
                path = file.getPath();
            } catch (URISyntaxException e) {
                Log.e("CustomMediaUtil", "savePhotoForPath:" + e.getMessage());
            }

        }
        return path;
    }

    /**
     * Only builds the File object; nothing is written. Returns null when context is null, the
     * folder cannot be created, or an exception is thrown first. Two calls in the same second get
     * the same name, since no UUID is added.
     */
    public static File getOutputMediaFile(Context context) {
        if (context == null) {
            return null;
        }
        File mediaStorageDir = null;
        File mediaFile = null;
        try {
            mediaStorageDir = new File(context.getFilesDir() + subDir);
            if (!mediaStorageDir.exists()) {
                if (mediaStorageDir.mkdirs() == false) {
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    public static Bitmap pathConvertBitmap(String path) {

        // An empty or null path returns null without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            byte[] bytes = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // The buffer is sized by available(), then filled with one read call.
                bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                // Closing again in finally has no further effect on an already closed stream.
                fileInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // bytes stays null only if the file could not be opened or measured; otherwise
            // decoding is left to ImageUtil.
            if (bytes != null) {
                return ImageUtil.convertBytesToBitmap(bytes);
            }
        }
        return null;
    }

    /**
     * Same read path as pathConvertBitmap, but maxWidth and maxHeight are passed on to the
     * three-argument ImageUtil overload.
     */
    public static Bitmap pathConvertBitmapByWidthHeight(String path, int maxWidth, int maxHeight) {

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            byte[] bytes = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                fileInputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (bytes != null) {
                return ImageUtil.convertBytesToBitmap(bytes, maxWidth, maxHeight);
            }
        }
        return null;
    }

}
