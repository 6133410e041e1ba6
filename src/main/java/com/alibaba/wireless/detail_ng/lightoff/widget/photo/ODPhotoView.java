/*
 * Shows an image that can be pinch-zoomed, panned and double-tapped. The draw matrix is a base
 * matrix that fits the drawable centred in the view, followed by the Attacher's suppMatrix, which
 * holds the user's zoom and pan. applyMatrix joins the two, sets the image matrix and reports the
 * shown bounds to the OnMatrixChangedListener. Touches go from onTouchEvent to Attacher.onTouch,
 * which feeds the scale and gesture detectors and, while the image is zoomed or touched by several
 * fingers, keeps the parent from intercepting. A size change rebuilds the base; a new drawable
 * rebuilds it and also drops the zoom.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable image of the full-screen viewer: pinch to zoom (1x to 3x), drag to pan while zoomed,
 * double tap to toggle 1x/2x. The gesture handling lives in the Attacher; while its
 * enableTouchDispatch is false the view takes no zoom gestures (e.g. while a drag-to-dismiss runs).
 */
public class ODPhotoView extends ImageView {
    /**
     * Zoom limits relative to the fitted image: 1 is the fitted size, a double tap goes to MID,
     * and pinching stops at MAX.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    /** Zoom/pan state and gesture handling of an ODPhotoView. */
    public class Attacher {
        public boolean enableTouchDispatch = true;
        /**
         * User zoom and pan, applied after the base matrix; a reset matrix means no zoom.
         */
        final Matrix suppMatrix = new Matrix();
        /**
         * Zoom factor kept alongside suppMatrix and updated with it in zoomTo.
         */
        float scale = 1.0f;
        OnMatrixChangedListener matrixChangeListener;
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        Attacher(Context context) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Clamped to 1..3; e.g. scale 2.5 with a pinch factor of 1.4 asks for 3.5 and
                    // gets 3.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                    zoomTo(target, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    // At fitted size, scrolls are not consumed here.
                    if (scale <= MIN_SCALE) {
                        return false;
                    }
                    suppMatrix.postTranslate(-dx, -dy);
                    clampAndApply();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Below MID (2) it zooms to MID about the tap point; otherwise it goes back to
                    // fit.
                    zoomTo(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return performClick();
                }
            });
        }

        void zoomTo(float target, float focusX, float focusY) {
            // Scales by the ratio of new to old zoom about the focus point; e.g. going from 2 to 3
            // applies a factor of 1.5.
            float factor = target / scale;
            scale = target;
            suppMatrix.postScale(factor, factor, focusX, focusY);
            // At minimum the matrix is reset outright, so pan offsets left from zooming are
            // dropped and the image returns to an exact fit.
            if (scale <= MIN_SCALE) {
                suppMatrix.reset();
                scale = MIN_SCALE;
            }
            clampAndApply();
        }

        /** Keeps the zoomed image covering the view where it can, then shows the matrix. */
        void clampAndApply() {
            RectF rect = getDisplayRect(suppMatrix);
            if (rect != null) {
                float dx = 0;
                float dy = 0;
                int w = getWidth();
                int h = getHeight();
                // Per axis: an image no wider than the view is centred, and a wider one is shifted
                // so no gap shows at either edge. E.g. with view width 1000 and image rect left
                // 50, right 1550, dx = -50.
                if (rect.width() <= w) {
                    dx = (w - rect.width()) / 2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < w) {
                    dx = w - rect.right;
                }
                if (rect.height() <= h) {
                    dy = (h - rect.height()) / 2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < h) {
                    dy = h - rect.bottom;
                }
                suppMatrix.postTranslate(dx, dy);
            }
            applyMatrix();
        }

        boolean onTouch(MotionEvent ev) {
            // Returns false with no drawable or while dispatch is off, so the event falls to the
            // ImageView's default handling.
            if (!enableTouchDispatch || getDrawable() == null) {
                return false;
            }
            // Both detectors see every event; the non-short-circuit or keeps the second from being
            // skipped.
            boolean handled = scaleDetector.onTouchEvent(ev);
            handled |= gestureDetector.onTouchEvent(ev);
            if (getParent() != null) {
                // While zoomed, the parent pager must not take the drag.
                getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || ev.getPointerCount() > 1);
            }
            // While zoomed, every event counts as consumed, keeping the gesture in this view.
            return handled || scale > MIN_SCALE;
        }
    }

    private final Attacher mAttacher;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();

    public ODPhotoView(Context context) {
        this(context, null);
    }

    public ODPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ODPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // A negative style attribute is passed on as 0.
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
        mAttacher = new Attacher(context);
        // The ImageView constructor can call setScaleType and setImageDrawable before mAttacher
        // exists, so those paths check it for null.
        setScaleType(ScaleType.MATRIX);
    }

    public Attacher getAttacher() {
        return mAttacher;
    }

    public float getScale() {
        return mAttacher.scale;
    }

    public void setScale(float scale, boolean animate) {
        // The value is clamped to 1..3, then the image zooms about the view centre.
        mAttacher.zoomTo(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)), getWidth() / 2f, getHeight() / 2f);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mAttacher.matrixChangeListener = listener;
    }

    /** Bounds of the drawable as currently shown, or null without a drawable. */
    public RectF getDisplayRect() {
        return getDisplayRect(mAttacher.suppMatrix);
    }

    /**
     * Maps the drawable's intrinsic bounds through the base matrix and then supp, giving the rect
     * in view coordinates.
     */
    private RectF getDisplayRect(Matrix supp) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(supp);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming needs the matrix; the requested type is emulated through the base matrix.
        super.setScaleType(ScaleType.MATRIX);
        // The base matrix is rebuilt on every call.
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher == null) {
            // Called from the ImageView constructor, before this view is set up.
            return;
        }
        // A new image starts unzoomed.
        mAttacher.suppMatrix.reset();
        mAttacher.scale = MIN_SCALE;
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is recomputed on each size change; suppMatrix is
        // kept.
        updateBaseMatrix();
    }

    /** Fits the drawable centred inside the view. */
    private void updateBaseMatrix() {
        if (mAttacher == null) {
            return;
        }
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // With no drawable, a zero view size or an unknown intrinsic size, the base stays
        // identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio; e.g. a 2000x1000 drawable in a 1000x1000 view is
            // scaled by 0.5 and shifted down by 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        if (mAttacher == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mAttacher.suppMatrix);
        if (getScaleType() == ScaleType.MATRIX) {
            setImageMatrix(mDrawMatrix);
        }
        // The listener gets the bounds after each change from a pinch, pan, double tap, base
        // rebuild or new drawable.
        RectF rect = getDisplayRect();
        if (rect != null && mAttacher.matrixChangeListener != null) {
            mAttacher.matrixChangeListener.onMatrixChanged(rect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Attacher sees the event first; anything it doesn't consume gets the ImageView
        // default, while single taps arrive via performClick.
        if (mAttacher.onTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
