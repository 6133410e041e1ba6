/*
 * When clipping is on, dispatchDraw builds a rectangle the size of the view with rounded top
 * corners only, clips the canvas to it, draws the children and restores the canvas. When clipping
 * is off, children draw exactly as in a FrameLayout. The path and rectangle are reused on every
 * draw.
 */
package com.alibaba.wireless.detail_ng.inside;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the half-screen ("inside") detail page. While clipping is on, its children are
 * drawn inside a shape with rounded top corners.
 */
public class ClipableFrameLayout extends FrameLayout {
    private boolean mNeedClipPath;
    private float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ClipableFrameLayout(Context context) {
        this(context, null);
    }

    public ClipableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 12dp converted to pixels, e.g. 36 px at density 3.
        mRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setNeedClipPath(boolean needClipPath) {
        // Redraws only on an actual change, since the clip is applied at draw time.
        if (mNeedClipPath != needClipPath) {
            mNeedClipPath = needClipPath;
            invalidate();
        }
    }

    public boolean isNeedClipPath() {
        return mNeedClipPath;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mNeedClipPath) {
            super.dispatchDraw(canvas);
            return;
        }
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        // The array holds x,y radius pairs for top-left, top-right, bottom-right and bottom-left,
        // so the bottom corners stay square.
        mPath.addRoundRect(mRect, new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, Path.Direction.CW);
        // Saving and restoring keeps the clip from affecting anything drawn after the children.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
