/*
 * Draws a solid rectangle of a fixed size in the given colour, centred on whatever bounds it
 * receives, without scaling it to them.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A solid colour block of a fixed width and height, centred in its bounds (the backing of a SKU image). */
public class SizedBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int width;
    /**
     * Size of the block in pixels, kept the same whatever the bounds.
     */
    private final int height;

    public SizedBackgroundDrawable(int color, int width, int height) {
        paint.setColor(color);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Example: bounds of 100×60 and a 40×20 block give left 30 and top 20, so the block spans
        // 30–70 across and 20–40 down; with an odd width the extra pixel falls on the right.
        int left = b.centerX() - width / 2;
        int top = b.centerY() - height / 2;
        canvas.drawRect(left, top, left + width, top + height, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colour, since the area outside the block stays
        // undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
