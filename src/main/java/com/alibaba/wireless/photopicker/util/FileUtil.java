/*
 * Static file helpers for the photo picker: reading and formatting file sizes, choosing a cache
 * directory, reading image bounds and opening an output stream for saving a JPEG. On API 30 and
 * above, getCacheDir uses the app's private directory and getImageOutputStream writes through
 * MediaStore into a DCIM subfolder instead of the given file path.
 */
package com.alibaba.wireless.photopicker.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.lite.adapter.SecurityMethodCallCache;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

    private static final String APP_PATH = "1688";

    private static final String CACHEDIR_NAME = "cache";

    /**
     * Returns 0 for an empty path, a missing file or a directory, so callers cannot tell these
     * from an empty file.
     */
    public static long getFileByteSize(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return 0;
        File file = new File(filePath);
        if (!file.exists())
            return 0;
        if (!file.isFile())
            return 0;
        return file.length();
    }

    public static String getFileSizeFormat(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return "";
        long fileSize = getFileByteSize(filePath);
        String formatFileSize = formatSize(fileSize);

        return formatFileSize;
    }

    /**
     * Picks the unit by powers of 1024 and shows two decimals; for example 1536 gives 1.50KB, 500
     * gives 500B, and 0 or a negative size gives 0B.
     */
    private static String formatSize(long fileSize) {
        String ret = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize <= 0) {
            return "0B";
        }
        if (fileSize < 1024) {
            ret = fileSize + "B";
        } else if (fileSize < 1048576L) {
            ret = df.format(fileSize / 1024.0) + "KB";
        } else if (fileSize < 1073741824L) {
            ret = df.format(fileSize / 1048576.0) + "MB";
        } else {
            ret = df.format(fileSize / 1073741824.0) + "GB";
        }
        return ret;
    }

    /**
     * Creates the cache directory if needed, but not the file itself.
     */
    public static File getCacheFile(String filename, Context activity) {
        File file = new File(getCacheDir(activity));
        file.mkdirs();
        return new File(file, filename);
    }

    public static String getCacheDir(Context context) {
        String potroatCacheDir = SecurityMethodCallCache.getExternalStorageDirectory() + "/" + APP_PATH;
        String dir = null;
        // Android 11+ or unmounted external storage: use the app's private directory
        if (Build.VERSION.SDK_INT >= 30 || !Environment.getExternalStorageState().equals("mounted"))
            dir = context.getCacheDir().getParent() + "/" + APP_PATH;
        else
            dir = potroatCacheDir;

        // Both branches end in a cache subfolder created if absent; the result of mkdirs is not
        // checked, and the path is returned either way.
        File file = new File(dir, CACHEDIR_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads width, height and MIME type into the options without allocating pixels; if the file
     * cannot be decoded, outWidth and outHeight are -1.
     */
    public static BitmapFactory.Options getBitmapDims(String file) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opts);
        return opts;
    }

    /**
     * On API 30 and above the File supplies only its name: the stream goes to a new MediaStore
     * image entry under DCIM and APP_PATH, so nothing is written at the file's path. Below 30 a
     * plain FileOutputStream replaces the file.
     */
    public static OutputStream getImageOutputStream(File file) throws FileNotFoundException {
        OutputStream fos = null;
        // Android 11+: save through MediaStore
        if (Build.VERSION.SDK_INT >= 30) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            localContentValues.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + APP_PATH
            );
            localContentValues.put(MediaStore.Audio.Media.MIME_TYPE, "image/jpeg");
            ContentResolver localContentResolver = AppUtil.getApplication().getContentResolver();
            Uri localUri = localContentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
            // The stream is returned open; the caller closes it, as saveByteToFile does.
            fos = localContentResolver.openOutputStream(localUri);
        } else {
            fos = new FileOutputStream(file);
        }
        return fos;
    }
}
