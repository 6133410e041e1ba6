/*
 * Zooms and pans an image view with three matrices: baseMatrix fits the drawable centred in the
 * view, suppMatrix holds the user's zoom and pan, and drawMatrix is their product, which is what
 * the view shows. Pinch and animated scale changes go through zoomTo, drags translate suppMatrix
 * directly, and both end in checkAndApply, which corrects the position, sets the matrix on the
 * view and tells the listener the shown bounds. scale mirrors the zoom held in suppMatrix and is
 * reset with it. update or updateBaseMatrix must run after the drawable or the view size changes,
 * or the fit is stale.
 */
package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom and pan of an ODPhotoView: pinch to zoom (1x to 3x), drag to pan while zoomed, double tap
 * to toggle 1x/2x, single tap clicks the view. While enableTouchDispatch is false the view takes no
 * zoom gestures (the viewer's main-image mode); the light-off pager turns it on.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Zoom bounds are relative to the fitted size, not to the drawable's own pixels.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200;

    /** Whether the view handles zoom gestures; off, touches go to the view's normal handling. */
    public boolean enableTouchDispatch = true;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Current zoom over the fit; only zoomTo and update change it, always together with
     * suppMatrix.
     */
    private float scale = MIN_SCALE;
    private OnMatrixChangedListener matrixChangeListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * At most one zoom animation runs; each setScale cancels the previous one.
     */
    private ValueAnimator zoomAnimator;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 2x a pinch factor of 1.2 gives 2.4; a factor of 2 gives 4, clamped
                // to 3.
                float target = clamp(scale * detector.getScaleFactor());
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x a drag does not move the image.
                if (scale <= MIN_SCALE) {
                    return false;
                }
                // dx and dy are the distance scrolled since the last event, so they are negated to
                // move the image with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                checkAndApply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x jumps to 2x at the tap point; at 2x or more it returns to 1x.
                setScale(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out, so a double tap never also clicks.
                return PhotoViewAttacher.this.imageView.performClick();
            }
        });
    }

    private static float clamp(float value) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
    }

    public float getScale() {
        return scale;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /** Zooms about the view centre, clamped to 1x..3x. */
    public void setScale(float target, boolean animate) {
        setScale(target, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
    }

    public void setScale(float target, final float focusX, final float focusY, boolean animate) {
        final float end = clamp(target);
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        // An equal scale still goes through zoomTo, with a factor of 1, so the position is
        // corrected.
        if (!animate || end == scale) {
            zoomTo(end, focusX, focusY);
            return;
        }
        zoomAnimator = ValueAnimator.ofFloat(scale, end);
        zoomAnimator.setDuration(ZOOM_DURATION);
        // Each frame zooms about the same focus point; zoomTo works relative to the current scale,
        // so frames compound: from 1x to 2x, frames at 1.5 and 2 apply factors 1.5 and about 1.33.
        zoomAnimator.addUpdateListener(a -> zoomTo((Float) a.getAnimatedValue(), focusX, focusY));
        zoomAnimator.start();
    }

    private void zoomTo(float target, float focusX, float focusY) {
        // Relative factor: from 2x to 3x the matrix is scaled by 1.5 about the focus point; scale
        // is at least 1, so the division is safe.
        float factor = target / scale;
        scale = target;
        suppMatrix.postScale(factor, factor, focusX, focusY);
        // Reaching 1x resets the supplementary matrix, dropping any pan, so 1x always shows the
        // plain fit.
        if (scale <= MIN_SCALE) {
            suppMatrix.reset();
            scale = MIN_SCALE;
        }
        checkAndApply();
    }

    /** A new drawable or size: fits the drawable centred in the view, back at 1x. */
    public void update() {
        // The user zoom is dropped before the fit is recomputed for the new drawable or size.
        suppMatrix.reset();
        scale = MIN_SCALE;
        updateBaseMatrix();
    }

    void updateBaseMatrix() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        // With no drawable, no size yet, or a drawable without intrinsic size, the base matrix
        // stays identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, w, h);
            // Example: a 2000x1000 drawable in a 1000x1000 view is scaled by 0.5 to 1000x500 and
            // moved down by 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndApply();
    }

    /** Bounds of the drawable as shown now, or null without a drawable. */
    public RectF getDisplayRect() {
        return displayRect(suppMatrix);
    }

    private RectF displayRect(Matrix supp) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // A copy, so baseMatrix itself is not changed.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(supp);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(rect);
        return rect;
    }

    /** Keeps the zoomed image covering the view where it can, then shows the matrix. */
    private void checkAndApply() {
        RectF rect = displayRect(suppMatrix);
        if (rect != null) {
            int w = imageView.getWidth();
            int h = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Narrower than the view: centred. Wider: an edge gap is closed, e.g. in a 1000-wide
            // view a 1500-wide image with left at 100 moves by -100, with right at 900 moves by
            // +100.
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
        // Fit first, then the user's zoom and pan.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        // Only a MATRIX scale type uses the image matrix; ODPhotoView always sets it.
        if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            imageView.setImageMatrix(drawMatrix);
        }
        // Reported after the correction above, so the listener gets the bounds actually shown.
        RectF shown = getDisplayRect();
        if (shown != null && matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(shown);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the touch to the view's normal handling.
        if (!enableTouchDispatch || imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors get every event; |= keeps the second call from being skipped.
        boolean handled = scaleDetector.onTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            // While zoomed (or pinching) the pager and the drag layout must not take the gesture.
            parent.requestDisallowInterceptTouchEvent(scale > MIN_SCALE || ev.getPointerCount() > 1);
        }
        return handled;
    }
}
