/*
 * A FrameLayout that decides touch by its own rendered pixels: on each ACTION_DOWN it samples the
 * alpha under the finger from an ARGB offscreen copy of itself. If that alpha is below
 * mPenetrateAlpha it intercepts, so its children do not get the gesture; otherwise the children
 * receive it. The copy is redrawn lazily: dispatchDraw onto a real canvas marks it stale, and an
 * H5ContentSizeChanged event aimed at the child tagged FloatCellPopWebView forces a refresh. The
 * layout subscribes to WindowEventCenter's bus while attached and unsubscribes on detach.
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
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class H5PenetrateFrameLayout extends FrameLayout {

    private static final String TAG = "H5PenetrateFrameLayout";

    /**
     * A threshold on a 0 to 1 scale, compared with pixel alpha divided by 255. With the default
     * 0.01, alphas 0 to 2 count as transparent, since 2/255 ≈ 0.0078 and 3/255 ≈ 0.0118.
     */
    private float mPenetrateAlpha = 0.01f;
    private Bitmap mDrawingBitmapCache;
    private Canvas mCanvas;
    /**
     * Set by each dispatchDraw onto a canvas other than mCanvas, and cleared after the cache is
     * redrawn.
     */
    private boolean mBitmapCacheUpdated = false;

    /**
     * When false, every ACTION_DOWN redraws the cache no matter what the stale flags say.
     */
    private boolean mUseUpdateIfNeed = true;

    /**
     * bitmap Cache强制更新
     */
    private boolean mForceUpdateBitmapCache = false;

    public H5PenetrateFrameLayout(Context context) {
        super(context);
    }

    public H5PenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5PenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public H5PenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setPenetrateAlpha(float penetrateAlpha) {
        mPenetrateAlpha = penetrateAlpha;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            // The bitmap is recreated at the new size, which drops its old contents; zero sizes
            // keep the previous bitmap and canvas.
            mDrawingBitmapCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mDrawingBitmapCache);
        }
    }

    public final float getPenetrateAlpha() {
        return mPenetrateAlpha;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default is to intercept when there is no cache or the point lies outside it.
        boolean intercept = true;

        // Only ACTION_DOWN is decided here; the rest of the gesture uses the FrameLayout default.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mUseUpdateIfNeed) {
                updateBitmapCacheIfNeed();
            } else {
                updateBitmapCache();
            }

            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (x >= 0 && y >= 0 && mDrawingBitmapCache != null && x <= mDrawingBitmapCache.getWidth() && y <= mDrawingBitmapCache.getHeight()) {
                int alpha = Color.alpha(mDrawingBitmapCache.getPixel(x, y));

                // For example, a pixel alpha of 0 gives 0 < 0.01, so the layout intercepts; an
                // alpha of 128 gives about 0.5, so the touch goes on to the children.
                intercept = alpha / 255f < mPenetrateAlpha;
            }
            return intercept;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private void updateBitmapCacheIfNeed() {
        // Both flags are cleared after the redraw, so later downs reuse the bitmap until a new
        // frame is drawn or an update is forced.
        if (mBitmapCacheUpdated || mForceUpdateBitmapCache) {
            updateBitmapCache();
            mBitmapCacheUpdated = false;
            mForceUpdateBitmapCache = false;
        }
    }

    private void updateBitmapCache() {
        if (mCanvas != null) {
            // The bitmap is cleared first because draw composites over the existing pixels, and
            // leftover opaque areas would wrongly block touches.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // Renders this layout and its children into the cache; the nested dispatchDraw sees
            // mCanvas and so does not mark the cache stale again.
            draw(mCanvas);
        }
    }

    public void setUseUpdateBitmapCacheIfNeed(boolean useUpdateIfNeed) {
        mUseUpdateIfNeed = useUpdateIfNeed;
    }

    public void setForceUpdateBitmapCache(boolean forceUpdate) {
        mForceUpdateBitmapCache = forceUpdate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks keep repeated attaches from registering twice and keep a detach
        // from unregistering something never registered.
        if (!WindowEventCenter.getInstance().getBus().isRegistered(this)) {
            WindowEventCenter.getInstance().getBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (WindowEventCenter.getInstance().getBus().isRegistered(this)) {
            WindowEventCenter.getInstance().getBus().unregister(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // Drawing into the cache canvas must not set the flag, or every cache refresh would
            // schedule another one.
            if (mCanvas != canvas) {
                // 标记 bitmap cache needs to update 标记
                // 每次重绘，bitmap cache需要重新更新
                mBitmapCacheUpdated = true;
            }
         } catch(Throwable e) {
            // Any Throwable from drawing is logged here and not rethrown.
            Log.w(TAG, "dispatchDraw: ", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(WindowHashBridgeEvent event) {
        View popWebView = findPopWebView();
        if (popWebView != null) {
            // Only events whose target hash matches the tagged child apply; if there is no such
            // child, every event is ignored.
            if (event.getTargetHashId() == popWebView.hashCode()) {
                if (event.getEventName() != null && "H5ContentSizeChanged".equals(event.getEventName())) {
                    // Forces a redraw on the next ACTION_DOWN even if no dispatchDraw has marked
                    // the cache stale.
                    mForceUpdateBitmapCache = true;
                }
            }
        }
    }

    private View findPopWebView(){
        // findViewWithTag searches this view and all its descendants.
        return findViewWithTag("FloatCellPopWebView");
    }

}
