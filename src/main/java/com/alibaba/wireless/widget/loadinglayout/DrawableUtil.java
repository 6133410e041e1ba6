/*
 * Builds a loading Bitmap the size of the cover Drawable for a given height value and caches one
 * per value. When the value reaches the cover's height, the bitmap is the whole cover. Otherwise
 * the background is drawn first, and only the cover's bottom rows, as many as the value, are laid
 * over the bitmap's bottom edge. getLoadingBitmap is the entry point: it rebuilds an entry when it
 * is missing or recycled.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * 按高度把覆盖图画到背景图上，并缓存生成的 Bitmap
 */
public class DrawableUtil {

    /**
     * Keyed by the height value. Its 4 MiB budget is counted in bytes through sizeOf, not in
     * entries.
     */
    private LruCache<Integer, Bitmap> bitmapLruCache;
    int cacheSize = 1024 * 1024 * 4; // 4Mi

    private Drawable backDrawable;//背景的Drawable
    private Drawable coverDrawable; //要画到背景上的Drawable

    public DrawableUtil(Drawable backDrawable, Drawable coverDrawable) {
        bitmapLruCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
        this.backDrawable = backDrawable;
        this.coverDrawable = coverDrawable;
    }


    /**
     * 缓存⼀一个Drawable
     */
    private Bitmap cacheDrawable(int layout) {
        int width = coverDrawable.getIntrinsicWidth();
        int height = coverDrawable.getIntrinsicHeight();
        // A non-opaque cover needs ARGB_8888. An opaque one uses RGB_565, at 2 bytes per pixel
        // instead of 4.
        Bitmap.Config config = coverDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        if (layout >= height) {
            //高度足够，整张覆盖图
            coverDrawable.setBounds(0, 0, width, height);
            coverDrawable.draw(canvas);
        } else {
            backDrawable.setBounds(0, 0, backDrawable.getIntrinsicWidth(), backDrawable.getIntrinsicHeight());
            backDrawable.draw(canvas);
            if (layout > 0) {
                //在背景底部画出覆盖图下方 layout 高度的部分
                Bitmap temp = Bitmap.createBitmap(width, layout, config);
                Canvas tempCanvas = new Canvas(temp);
                // Example: with cover height 100 and value 30, the bounds run from -70 to 30. Only
                // the cover's last 30 rows fall inside the 30-row temp bitmap, which is then drawn
                // at y 100 - 30 = 70.
                coverDrawable.setBounds(0, layout - height, width, layout);
                coverDrawable.draw(tempCanvas);
                canvas.drawBitmap(temp, 0, bitmap.getHeight() - temp.getHeight(), null);
                temp.recycle();
            }
        }
        bitmapLruCache.put(layout, bitmap);
        return bitmapLruCache.get(layout);
    }

    /**
     * 获取要显示的数据⼊入⼜口
     */
    public Bitmap getLoadingBitmap(int layout) {
        Bitmap getContent = bitmapLruCache.get(layout);
        // A cached bitmap that was recycled elsewhere is rebuilt and put back under the same key.
        if (getContent == null || getContent.isRecycled()) {
            getContent = cacheDrawable(layout);
        }
        return getContent;
    }


}
