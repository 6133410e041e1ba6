/*
 * Draws a pill-shaped drag handle, 36 by 4 dp, centred in a view that takes the full offered width
 * and a fixed 16 dp height, in light grey unless setBarColor changes it.
 */
package com.alibaba.wireless.actwindow.view.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The small rounded drag handle drawn centred at the top of a bottom sheet.
 */
public class SheetSeekBar extends View {

    /**
     * Anti-aliasing keeps the rounded ends smooth.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;

    public SheetSeekBar(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.parseColor("#D8D8D8"));
    }

    public void setBarColor(int color) {
        mPaint.setColor(color);
        // Invalidating makes the next frame draw the new color.
        invalidate();
    }

    public int getBarColor() {
        return mPaint.getColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height ignores the measure spec; at density 3 it is 48 px.
        int height = (int) (16 * mDensity);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = 36 * mDensity;
        float barHeight = 4 * mDensity;
        // Centring example: a 1080 px wide view at density 3 has a 108 px bar starting at 486 px.
        float left = (getWidth() - barWidth) / 2f;
        float top = (getHeight() - barHeight) / 2f;
        mRect.set(left, top, left + barWidth, top + barHeight);
        // A corner radius of half the bar height makes both ends fully round.
        canvas.drawRoundRect(mRect, barHeight / 2f, barHeight / 2f, mPaint);
    }
}
