package com.alibaba.wireless.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a downloaded media file into the shared media collection (MediaStore), where the gallery
 * sees it: images under Pictures, videos under Movies.
 */
public final class FileInsertUtils {

    private FileInsertUtils() {
    }

    /**
     * Copies the file into MediaStore as a new entry named like the file and returns its URI. The
     * source file is left in place. On Android 10+ the entry stays pending until the copy is
     * complete; a failed copy removes the entry and throws.
     *
     * @param mimeType e.g. "image/jpeg" or "video/mp4"; other types go to the Downloads collection
     */
    public static Uri copyMediaToMediaStore(Context context, File file, String mimeType) throws IOException {
        if (context == null || file == null || !file.isFile()) {
            throw new IOException("no file to copy: " + file);
        }
        String mime = mimeType == null ? "" : mimeType;
        Uri collection;
        String relativeDir;
        if (mime.startsWith("video/")) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            relativeDir = Environment.DIRECTORY_MOVIES;
        } else if (mime.startsWith("image/")) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            relativeDir = Environment.DIRECTORY_PICTURES;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            relativeDir = Environment.DIRECTORY_DOWNLOADS;
        } else {
            collection = MediaStore.Files.getContentUri("external");
            relativeDir = Environment.DIRECTORY_DOWNLOADS;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        if (!mime.isEmpty()) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }
        boolean pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (pending) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + file.getName());
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        if (pending) {
            ContentValues done = new ContentValues();
            done.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, done, null, null);
        }
        return uri;
    }
}
