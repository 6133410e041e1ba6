/*
 * A FrameLayout that on every ACTION_DOWN clears a view-sized ALPHA_8 bitmap, redraws itself into
 * it and samples the alpha under the touch point. It intercepts the gesture, keeping it from its
 * children, only when that alpha is below mPenetrateAlpha. Because each down redraws the bitmap,
 * the sample always matches the current content. The bitmap and its canvas exist only after the
 * first non-zero size change.
 */
package com.alibaba.wireless.actwindow.view.penetrate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchPenetrateFrameLayout extends FrameLayout {

    private static final String TAG = "TouchPenetrateFrameLayout";

    private float mPenetrateAlpha = 0.01f;
    private Bitmap mDrawingBitmapCache;
    private Canvas mCanvas;

    public TouchPenetrateFrameLayout(Context context) {
        super(context);
    }

    public TouchPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setPenetrateAlpha(float penetrateAlpha) {
        mPenetrateAlpha = penetrateAlpha;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            // ALPHA_8 stores one byte per pixel, holding only alpha, which is all the hit test
            // reads.
            mDrawingBitmapCache = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
            mCanvas = new Canvas(mDrawingBitmapCache);
        }
    }

    public final float getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The layout is fully redrawn on every down, so there is no stale cache to track.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            draw(mCanvas);

            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (x >= 0 && y >= 0 && mDrawingBitmapCache != null && x <= mDrawingBitmapCache.getWidth() && y <= mDrawingBitmapCache.getHeight()) {
                float alpha = Color.alpha(mDrawingBitmapCache.getPixel(x, y));

                // alpha is a float, so this is float division: alpha 2 gives about 0.0078, below
                // the default 0.01, so the layout intercepts; alpha 3 gives about 0.0118, so the
                // touch goes to the children.
                intercept = alpha / 255 < mPenetrateAlpha;
            }
            // Logs each down's decision under the runtime class's simple name.
            Log.d(getClass().getSimpleName(), String.format("intercept = " + intercept));
            return intercept;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
