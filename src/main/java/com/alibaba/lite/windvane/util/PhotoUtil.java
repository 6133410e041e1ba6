/*
 * Starts a square JPEG crop of a given photo through the crop intent action, writing to a
 * timestamped file in a 1688 folder. That folder lies under either the public DCIM directory or
 * the app's external DCIM files directory. Both public methods feed one helper, which creates the
 * folder, builds the intent and starts it through the AliWvContext with the caller's request code
 * and listener. The helper returns the output address at once, before any cropping has happened.
 */
package com.alibaba.lite.windvane.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.wireless.windvane.core.AliWvContext;

import java.io.File;

/** Starts the system's crop screen on a photo; the cropped photo lands at the returned address. */
public final class PhotoUtil {

    private PhotoUtil() {
    }

    /** Crops into the album's folder, DCIM/1688. */
    public static Uri startPhotoZoom(AliWvContext context, Uri photo, int requestCode,
                                     AliWvContext.OnActivityResultListener listener) {
        return crop(context, photo, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), requestCode, listener);
    }

    /** Crops into the app's own DCIM/1688 folder, where the camera's photo was taken. */
    public static Uri startPhotoZoomInPrivatePath(AliWvContext context, Uri photo, int requestCode,
                                                  AliWvContext.OnActivityResultListener listener) {
        return crop(context, photo, context.getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM), requestCode, listener);
    }

    private static Uri crop(AliWvContext context, Uri photo, File base, int requestCode,
                            AliWvContext.OnActivityResultListener listener) {
        File folder = new File(base, "1688");
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        folder.mkdirs();
        // The millisecond timestamp gives each crop a new file name, in the form
        // CROP_<millis>.jpg.
        Uri cropped = Uri.fromFile(new File(folder, "CROP_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photo, "image/*");
        // These flags give the crop activity read and write access to the photo's URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With return-data false, the result is asked for in the EXTRA_OUTPUT file rather than as
        // a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropped);
        context.startActivityForResult(intent, requestCode, listener);
        return cropped;
    }
}
