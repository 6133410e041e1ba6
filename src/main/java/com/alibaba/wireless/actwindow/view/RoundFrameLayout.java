/*
 * Clips a FrameLayout's children to a rounded rectangle whose four corners can have different
 * radii. onSizeChanged keeps mRectF equal to the view bounds, and setRadius replaces the radii and
 * requests a redraw. dispatchDraw rebuilds the path from both on every frame and clips only while
 * the children draw. The layout's own background, drawn before dispatchDraw, is not clipped.
 */
package com.alibaba.wireless.actwindow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {

    private Path mPath;

    private Paint mPaint;

    private RectF mRectF;

    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left. They are all zero until setRadius, which
     * gives square corners.
     */
    private float[] mRadii = new float[8];

    public RoundFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mPath = new Path();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectF = new RectF();

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        setWillNotDraw(false);
    }

    public void setRadius(RectRadiusF radius) {
        // Each corner uses the same value for x and y, so corners are circular arcs; for example
        // RectRadiusF(16, 16, 0, 0) rounds only the two top corners.
        mRadii = new float[] {radius.lt, radius.lt, radius.rt, radius.rt, radius.rb, radius.rb, radius.lb, radius.lb};
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the clip from reaching anything drawn after the children.
        canvas.save();
        canvas.clipPath(genPath());

        super.dispatchDraw(canvas);

        canvas.restore();
    }

    private Path genPath() {
        // The path is reset first so shapes added on earlier frames do not pile up.
        mPath.reset();

        mPath.addRoundRect(mRectF, mRadii, Path.Direction.CW);

        return mPath;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is the only place mRectF receives the view bounds; before it runs the rectangle is
        // empty.
        mRectF.set(0, 0, w, h);
    }

    public static class RectRadiusF {
        /**
         * All four radii are zero.
         */
        public static final RectRadiusF EMPTY_INSTANCE = new RectRadiusF();

        private float lt;
        private float rt;
        private float rb;
        private float lb;

        public RectRadiusF() {
        }

        public RectRadiusF(float lt, float rt, float rb, float lb) {
            this.lt = lt;
            this.rt = rt;
            this.rb = rb;
            this.lb = lb;
        }

        public float getLt() {
            return lt;
        }

        public float getRt() {
            return rt;
        }

        public float getRb() {
            return rb;
        }

        public float getLb() {
            return lb;
        }
    }
}
