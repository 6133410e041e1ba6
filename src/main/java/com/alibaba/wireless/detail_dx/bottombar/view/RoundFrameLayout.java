/*
 * Clips everything the view draws to a rounded rectangle. Both setRadius methods convert dp to
 * pixels, fill the eight-value radii array and request a redraw. draw and dispatchDraw then clip
 * the canvas to that shape whenever radius is nonzero. radius acts only as that on/off switch,
 * while radii holds the actual corner sizes.
 */
package com.alibaba.wireless.detail_dx.bottombar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.util.DisplayUtil;

/**
 * 可以带圆角的FrameLayout
 * 非背景圆角
 */
public class RoundFrameLayout extends FrameLayout {

    /**
     * Stored in pixels. Zero, the default, turns clipping off, so radii, which starts as null, is
     * only read after a setRadius call.
     */
    private int radius;
    private float[] radii;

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

    /**
     * 设置四周圆角
     */
    public void setRadius(int radius) {
        this.radius = DisplayUtil.dipToPixel(radius);
        // Path.addRoundRect reads the eight values as x and y radius pairs for the top-left,
        // top-right, bottom-right and bottom-left corners, so here all eight are equal.
        radii = new float[]{this.radius, this.radius,
                this.radius, this.radius,
                this.radius, this.radius,
                this.radius, this.radius};
        invalidate();
    }


    public void setRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        int tL = DisplayUtil.dipToPixel(topLeftRadius);
        int tR = DisplayUtil.dipToPixel(topRightRadius);
        int bL = DisplayUtil.dipToPixel(bottomLeftRadius);
        int bR = DisplayUtil.dipToPixel(bottomRightRadius);
        // The largest corner is kept only so that clipping turns on when any corner is nonzero.
        // For example, corners 0, 0, 4, 4 dp give a nonzero radius, and only the two bottom
        // corners are rounded.
        this.radius = Math.max(Math.max(tL, tR), Math.max(bR, bL));
        // Follows addRoundRect's corner order, which matches this method's parameters:
        // bottom-right comes before bottom-left.
        radii = new float[]{tL, tL, tR, tR, bR, bR, bL, bL};
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping before super.draw covers the background, the children and the foreground. The
        // path is rebuilt on every frame from the current size.
        if (radius != 0) {
            int w = getWidth();
            int h = getHeight();
            boolean hardware = canvas.isHardwareAccelerated();
            Path path = new Path();
            RectF viewRect = new RectF(0.0f, 0.0f, w, h);
            path.addRoundRect(viewRect, radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applies the same clip when Android calls dispatchDraw without draw, as it does for a
        // view group that has nothing of its own to draw.
        if (radius != 0) {
            int w = getWidth();
            int h = getHeight();
            boolean hardware = canvas.isHardwareAccelerated();
            Path path = new Path();
            RectF viewRect = new RectF(0.0f, 0.0f, w, h);
            path.addRoundRect(viewRect, radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }


}
