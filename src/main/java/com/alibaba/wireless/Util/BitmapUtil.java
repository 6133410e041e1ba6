/*
 * Bitmap helpers. One reads an image file's size without decoding its pixels. Two save a bitmap as
 * a JPEG under DCIM: API 30+ goes through MediaStore and returns a content URI string, older
 * versions write a file and return its absolute path, and both return "" on failure. The last
 * draws a bitmap centred on a new fixed-size canvas.
 */
package com.alibaba.wireless.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();

    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        // Returns null because of inJustDecodeBounds. If the file cannot be decoded, BitmapFactory
        // sets outWidth (and in practice outHeight) to -1, so callers get {-1, -1}.
        BitmapFactory.decodeFile(path, options);
        /**
         * options.outHeight为原始图片的高
         */
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String saveBitmapFile(Bitmap bitmap, String dcim) {
        //如果Android 11
        String resultPath = "";
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return saveBitmapFile_R(bitmap, dcim);
            }
            File dcimDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File screenShotDir = new File(dcimDir, dcim);
            if (!screenShotDir.exists()) {
                // The mkdirs result is not checked. A directory that cannot be created surfaces as
                // an exception from FileOutputStream, which is caught, and "" is returned.
                screenShotDir.mkdirs();
            }
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            String fileName = "ScreenShot_" + System.currentTimeMillis() + ".jpg";
            File file = new File(screenShotDir, fileName);
            try (BufferedOutputStream stream = new BufferedOutputStream(
                    new FileOutputStream(file))) {
                bitmap.compress(format, 90, stream);
                stream.flush();
            }
            // Only reached after try-with-resources has closed the stream, so a write or close
            // failure leaves resultPath as "".
            resultPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultPath;
    }

    /**
     * 分区存储下保存图片到相册
     */
    public static String saveBitmapFile_R(Bitmap bitMap, String dcCim) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        String fileName = "ScreenShot_" + System.currentTimeMillis() + ".jpg";

        ContentValues values = new ContentValues();
        // Places the image under DCIM/<dcCim>; for example, dcCim "Screenshots" gives
        // "DCIM/Screenshots".
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + dcCim);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName); // 文件名
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); // 文件类型
        ContentResolver resolver = AppUtil.getApplication().getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (insertUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = resolver.openOutputStream(insertUri);
                // A false return is turned into an exception so the catch block removes the
                // MediaStore row. A null stream from openOutputStream also ends up there through
                // the exception compress throws.
                if (!bitMap.compress(format, 90, outputStream)) {
                    throw new IOException("compress returned false");
                }
            } catch (Exception e) {
                Log.e(TAG, "\u5199\u5165\u6570\u636e\u5931\u8d25" + e);
                // Deletes the entry that was just inserted so no empty image remains in the
                // gallery. Clearing insertUri makes the method return "".
                resolver.delete(insertUri, null, null);
                insertUri = null;
            } finally {
                // Errors from flush or close are only printed. They do not remove the row or
                // change the returned URI.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ToastUtil.showToast("\u521b\u5efa\u6587\u4ef6\u5931\u8d25");
        }
        // Returns "" when the MediaStore row could not be created (a toast is shown in that
        // case) or when the image data could not be written.
        return insertUri != null ? insertUri.toString() : "";
    }

    //将bitmap居中绘制在空白背景上
    public static Bitmap drawBitmapOnBlankBg(Bitmap oriBitmap, int expectedWidth, int expectedHeight) {
        // The new RGB_565 bitmap has no alpha channel. Areas not covered by oriBitmap keep the
        // bitmap's initial zeroed pixels.
        Bitmap result = Bitmap.createBitmap(expectedWidth, expectedHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        int width = oriBitmap.getWidth();
        int height = oriBitmap.getHeight();
        Rect srcRect = new Rect(0, 0, width, height);
        int left = 0;
        int top = 0;
        int right = expectedWidth;
        int bottom = expectedHeight;
        // A smaller source is centred at its own size. For example, a 60×40 bitmap on a 100×100
        // target gets left 20, right 80, top 30, bottom 70.
        if (width < expectedWidth) {
            left = (expectedWidth - width) / 2;
            right = (expectedWidth + width) / 2;
        }
        if (height < expectedHeight) {
            top = (expectedHeight - height) / 2;
            bottom = (expectedHeight + height) / 2;
        }
        // When a source dimension is at least the target's, the destination spans that whole axis.
        // The source is scaled along that axis only, so its aspect ratio can change.
        Rect dstRect = new Rect(left, top, right, bottom);
        canvas.drawBitmap(oriBitmap, srcRect, dstRect, null);
        return result;
    }
}
