package com.alibaba.wireless.whitepage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decides whether a page was blank when it was left: it draws the activity's window into a small
 * bitmap and measures the share of its most common colour ("same-pixel ratio"). At or above
 * {@link #WHITE_SCREEN_RATIO} the page counts as a white screen: the picture is kept in the app's
 * cache folder under the case's file name and every registered listener gets the case.
 */
public class WhiteScreenshotManager {

    private static final String TAG = "WhiteScreenshotManager";
    /** Share of one colour from which a page counts as blank. */
    static final float WHITE_SCREEN_RATIO = 0.98f;
    /** The window is drawn at this fraction of its size. */
    private static final float SCALE = 0.125f;
    private static final String SCREENSHOT_DIR = "white_screen";

    private static final List<IWhiteScreenListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerWhiteScreenListener(IWhiteScreenListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /**
     * Checks the activity's current look for the case. Runs on the main thread (it draws views);
     * a window not laid out yet is not judged.
     */
    public void inputScreenshot(Activity activity, WhiteScreenCase whiteScreenCase) {
        if (activity == null || whiteScreenCase == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, (int) (decor.getWidth() * SCALE));
        int height = Math.max(1, (int) (decor.getHeight() * SCALE));
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(SCALE, SCALE);
            decor.draw(canvas);
            float ratio = samePixelRatio(bitmap);
            whiteScreenCase.setPixelRatio(ratio);
            if (ratio < WHITE_SCREEN_RATIO) {
                return;
            }
            File file = save(activity, bitmap, whiteScreenCase.getScreenshotFileName());
            if (file != null) {
                whiteScreenCase.setScreenshotUrl(file.getAbsolutePath());
            }
            for (IWhiteScreenListener listener : sListeners) {
                listener.onWhiteScreenHappen(whiteScreenCase);
            }
        } catch (Throwable t) {
            Log.e(TAG, "inputScreenshot failed: " + t.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /** The share (0..1) of the bitmap's pixels that have its most common colour. */
    static float samePixelRatio(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<Integer, Integer> counts = new HashMap<>();
        int best = 0;
        for (int p : pixels) {
            Integer c = counts.get(p);
            int n = c == null ? 1 : c + 1;
            counts.put(p, n);
            if (n > best) {
                best = n;
            }
        }
        return pixels.length == 0 ? 0f : (float) best / pixels.length;
    }

    private static File save(Activity activity, Bitmap bitmap, String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), SCREENSHOT_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "save screenshot failed: " + e.getMessage());
            return null;
        }
    }
}
