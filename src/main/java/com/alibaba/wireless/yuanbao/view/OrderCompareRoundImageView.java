/*
 * Draws the image through a rounded-rectangle clip with a 6 dp corner radius. onDraw rebuilds the
 * clip from the view's current width and height on every draw, so a resized view needs no extra
 * call.
 */
package com.alibaba.wireless.yuanbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * An offer picture of the order compare bar, drawn with rounded corners.
 */
public class OrderCompareRoundImageView extends AlibabaImageView {
    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();
    /**
     * Converted to pixels once, at construction, and reused by every draw.
     */
    private final float mRadius = DisplayUtil.dipToPixel(6f);

    public OrderCompareRoundImageView(Context context) {
        super(context);
    }

    public OrderCompareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        // Without the reset each draw would add one more rounded rectangle to the same path.
        mClip.reset();
        mClip.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
