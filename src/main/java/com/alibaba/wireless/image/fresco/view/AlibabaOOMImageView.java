package com.alibaba.wireless.image.fresco.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alibaba.wireless.core.util.Log;

/**
 * An {@link AlibabaImageView} for big images: when drawing runs out of memory it drops its
 * image and draws nothing, instead of taking the app down.
 */
public class AlibabaOOMImageView extends AlibabaImageView {
    private static final String TAG = "AlibabaOOMImageView";

    public AlibabaOOMImageView(Context context) {
        super(context);
    }

    public AlibabaOOMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaOOMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "draw ran out of memory, image dropped", e);
            setImageDrawable(null);
        }
    }
}
