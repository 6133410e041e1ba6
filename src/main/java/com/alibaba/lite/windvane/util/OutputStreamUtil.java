package com.alibaba.lite.windvane.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Opens the stream a photo is saved through. */
public final class OutputStreamUtil {

    private OutputStreamUtil() {
    }

    /**
     * From API 29 a photo for a public folder (e.g. DCIM/1688/x.jpg) goes in through the media
     * store, under the same folder and name; otherwise, or when the store takes no entry, the file
     * itself is written.
     */
    public static OutputStream getImageOutputStream(File file) throws IOException {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String folder = file.getParentFile() == null ? "" : file.getParentFile().getAbsolutePath() + File.separator;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && folder.startsWith(root)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder.substring(root.length()));
            ContentResolver resolver = AppUtil.getApplication().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
            if (out != null) {
                return out;
            }
        }
        return new FileOutputStream(file);
    }
}
