/*
 * Captures a bitmap of a view together with its on-screen position and size in static fields, for
 * another screen to read back. The bitmap is held only weakly, so getSourceBitmap returns null
 * once it is collected, after clear, or before any capture.
 */
package com.alibaba.wireless.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewDeliverUtil {

    /**
     * Each starts at -1 until setSourceView records a view; clear leaves them unchanged.
     */
    public static int viewStartX = -1;
    public static int viewStartY = -1;
    public static int viewWidth = -1;
    public static int viewHeight = -1;

    private static WeakReference<Bitmap> sourceBitmap;

    public static void setSourceView(View view){
        Bitmap bitmap = screenshotOnView(view);
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        viewStartX = pos[0];
        viewStartY = pos[1];
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
        sourceBitmap = new WeakReference<Bitmap>(bitmap);
    }

    public static Bitmap getSourceBitmap(){
        if(sourceBitmap != null){
            return sourceBitmap.get();
        }
        return null;
    }

    public static void clear(){
        if(sourceBitmap != null){
            sourceBitmap.clear();
        }
    }

    /**
     * Returns null for a null view or one with zero width or height, such as one not yet laid out.
     * Otherwise the view is drawn into a new ARGB_8888 bitmap of its size.
     */
    public static Bitmap screenshotOnView(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        return bitmap;
    }

}
