/*
 * Moves a video file into the shared DCIM album and deletes the source only when the copy
 * succeeds. Below Android Q, saveToAlbum copies the file by path into the public DCIM directory.
 * On Q and later, saveToAlbumQ inserts a MediaStore video row under the DCIM relative path and
 * streams the bytes into it. Both paths return true only on a completed copy.
 */
package com.taobao.umipublish.extension.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.taobao.ugcvision.liteeffect.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    public static boolean saveToAlbum(Context context, String filePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File oldFile = new File(filePath);
            File newFile = Utils.copyFile(oldFile, Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM));
            // A missing result file counts as failure, and the original is then left in place.
            if (newFile == null || !newFile.exists()) {
                return false;
            }
            Utils.deleteFiles(oldFile);
            return true;
        } else {
            return saveToAlbumQ(context, filePath);
        }
    }

    /**
     * The entry is always tagged "video/mp4" with both timestamps set to the current time in
     * milliseconds, whatever the file holds.
     */
    public static boolean saveToAlbumQ(Context context, String filePath) {
        File file = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        long currentTimeMillis = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis);
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis);
        // RELATIVE_PATH is available only from Q onward, which is why this method is reached only
        // on Q or later from saveToAlbum.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);

        //copy file
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();

        // If the insert returns null, no output stream is opened and the result is false.
        Uri item = resolver.insert(collection, values);
        OutputStream o = null;
        BufferedInputStream in = null;

        boolean success = true;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            if (item != null) {
                o = resolver.openOutputStream(item);
            }

            if (o != null) {
                // The file is copied in 4096-byte chunks until read returns -1 at end of file.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    o.write(buffer, 0, len);
                }
                o.flush();
            } else {
                success = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Both streams are closed whether the copy succeeded, failed or threw.
            Utils.close(o, in);
        }

        // The source is deleted only after a full copy, so a failed save keeps the original file.
        if (success) {
            Utils.deleteFiles(filePath);
        }
        return success;
    }
}
