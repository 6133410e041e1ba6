// Stand-in for the Taopai image SDK's compressor: copies each photo as a JPEG (at most 1920 pixels
// on its long side) into the cache, off the main thread, and answers on the main thread.
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompressTaskManager {
    private static final int MAX_SIDE = 1920;
    private final File dir;

    public interface OnCompressListener {
        void onComplete(List<Image> imageList);
    }

    public CompressTaskManager(Context context) {
        dir = new File(context.getCacheDir(), "compressed");
    }

    /** A photo that can't be read or written is passed on as it was. */
    public void startCompress(List<MediaImage> images, OnCompressListener listener) {
        List<MediaImage> todo = new ArrayList<>(images);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Image> out = new ArrayList<>();
            for (MediaImage image : todo) {
                out.add(new Image(image.getId(), compress(image.getPath())));
            }
            main.post(() -> listener.onComplete(out));
        }, "image-compress").start();
    }

    private String compress(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return path;
        }
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(dir, new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
