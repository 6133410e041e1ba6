/*
 * FrameLayout that clips its own drawing and its children to a rounded rectangle once a non-zero
 * radius is set. The setRadius overloads convert dp to pixels, store per-corner radii and trigger
 * a redraw. draw and dispatchDraw then rebuild the clip path on every frame.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wireless.util.DisplayUtil;

public class RoundFrameLayout extends FrameLayout {

    /**
     * Eight values in x/y pairs per corner, ordered top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects. It stays null until a setRadius call.
     */
    private float radii[];
    /**
     * Used only as an on/off switch; 0 disables clipping.
     */
    private int radius;

    public RoundFrameLayout(Context context) {
        super(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setRadius(int radius) {
        // Input is in dp and is converted to pixels before it is stored.
        radius = DisplayUtil.dipToPixel(radius);
        this.radius = radius;
        this.radii = new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius};
        invalidate();
    }

    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        topLeft = DisplayUtil.dipToPixel(topLeft);
        topRight = DisplayUtil.dipToPixel(topRight);
        bottomLeft = DisplayUtil.dipToPixel(bottomLeft);
        bottomRight = DisplayUtil.dipToPixel(bottomRight);
        // The largest corner decides whether clipping runs. For example, (0, 8, 0, 0) gives a
        // non-zero radius, so the single rounded corner is still clipped.
        this.radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
        this.radii = new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // With radius 0 nothing is clipped, so radii is never read while it may still be null.
        if (radius != 0) {
            int width = getWidth();
            int height = getHeight();
            boolean isHardware = canvas.isHardwareAccelerated();
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            // Clipping in draw also covers the background drawable.
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius != 0) {
            int width = getWidth();
            int height = getHeight();
            boolean isHardware = canvas.isHardwareAccelerated();
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            // Clipping in dispatchDraw keeps the children inside the rounded corners.
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
