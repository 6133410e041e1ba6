/*
 * Frame layout that clips its own drawing and its children to a rounded rectangle the size of the
 * view. Both setRadius overloads convert dp to pixels, fill the eight-value radii array that
 * Path.addRoundRect reads, and invalidate; draw and dispatchDraw then clip only while radius is
 * nonzero. Before any setRadius call radius is 0 and the view draws like a plain FrameLayout.
 */
package com.alibaba.wireless.yuanbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.util.DisplayUtil;

public class RoundFrameLayout extends FrameLayout {

    public RoundFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int radius;
    /**
     * Pairs of x and y radii in order top-left, top-right, bottom-right, bottom-left, as
     * Path.addRoundRect expects.
     */
    private float[] radii;

    public void setRadius(int radius) {
        this.radius = DisplayUtil.dipToPixel(radius);
        // All corners get the same value on both axes; if 8 dp converts to 16 px, all eight
        // entries are 16.
        radii = new float[]{this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius, this.radius};
        invalidate();
    }

    /**
     * Parameters run clockwise, rightBottom before leftBottom, matching the order of the radii
     * array.
     */
    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        leftTop = DisplayUtil.dipToPixel(leftTop);
        rightTop = DisplayUtil.dipToPixel(rightTop);
        leftBottom = DisplayUtil.dipToPixel(leftBottom);
        rightBottom = DisplayUtil.dipToPixel(rightBottom);
        // radius only serves as the "clip needed" flag
        this.radius = Math.max(Math.max(leftTop, rightTop), Math.max(rightBottom, leftBottom));
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip spans the full view, so background and foreground are rounded too.
        if (radius != 0) {
            int width = getWidth();
            int height = getHeight();

            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            Path path = new Path();
            // The path is rebuilt from the current size on every draw, so a resize needs no extra
            // call.
            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applies the same rounded clip around the children's drawing, so child content stays
        // inside the corners.
        if (radius != 0) {
            int width = getWidth();
            int height = getHeight();

            boolean hardwareAccelerated = canvas.isHardwareAccelerated();
            Path path = new Path();

            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }
}
