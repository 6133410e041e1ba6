package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zoomable image of the lite full-screen viewer. The drawable is fitted centred through the image
 * matrix; zoom and pan are done by its PhotoViewAttacher.
 */
public class ODPhotoView extends ImageView {

    private PhotoViewAttacher mAttacher;

    public ODPhotoView(Context context) {
        this(context, null);
    }

    public ODPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ODPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
        mAttacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    public PhotoViewAttacher getAttacher() {
        return mAttacher;
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(float scale, boolean animate) {
        mAttacher.setScale(scale, animate);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mAttacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming needs the matrix; the fit is done by the attacher's base matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            // Null while the ImageView constructor runs.
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAttacher.updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAttacher.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
