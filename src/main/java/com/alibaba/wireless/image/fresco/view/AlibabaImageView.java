package com.alibaba.wireless.image.fresco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.wireless.image.phenix.view.PhenixImageView;

/**
 * The app's network image view (layouts and code name it by this name): the Phenix-backed
 * {@link PhenixImageView}, which binds its URL through the registered ImageService after layout.
 * It can also round its corners, draw a border, and take its scale type by name.
 */
public class AlibabaImageView extends PhenixImageView {

    public AlibabaImageView(Context context) {
        super(context);
    }

    public AlibabaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final float[] cornerRadii = new float[8];
    private boolean hasCorners;
    private float strokeWidth;
    private int strokeColor;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private Paint strokePaint;

    /**
     * Scale type by name: "fitCenter", "fitXY", "fitStart", "fitEnd", "center", "centerInside",
     * "centerCrop"; other names leave the scale type unchanged.
     */
    public void setActualImageScaleType(String scaleType) {
        if (scaleType == null) {
            return;
        }
        switch (scaleType) {
            case "fitCenter": setScaleType(ScaleType.FIT_CENTER); break;
            case "fitXY": setScaleType(ScaleType.FIT_XY); break;
            case "fitStart": setScaleType(ScaleType.FIT_START); break;
            case "fitEnd": setScaleType(ScaleType.FIT_END); break;
            case "center": setScaleType(ScaleType.CENTER); break;
            case "centerInside": setScaleType(ScaleType.CENTER_INSIDE); break;
            case "centerCrop": setScaleType(ScaleType.CENTER_CROP); break;
            default: break;
        }
    }

    /** Corner radii in px: left-top, right-top, right-bottom, left-bottom. */
    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        float[] r = {leftTop, rightTop, rightBottom, leftBottom};
        hasCorners = false;
        for (int i = 0; i < 4; i++) {
            cornerRadii[2 * i] = r[i];
            cornerRadii[2 * i + 1] = r[i];
            hasCorners |= r[i] > 0;
        }
        invalidate();
    }

    /** Border width in px (0: no border). */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasCorners && strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        int save = canvas.save();
        if (hasCorners) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (strokeWidth > 0) {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            float half = strokeWidth / 2f;
            bounds.inset(half, half);
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.drawPath(clipPath, strokePaint);
        }
    }
}
