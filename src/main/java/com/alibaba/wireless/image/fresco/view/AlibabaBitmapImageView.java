package com.alibaba.wireless.image.fresco.view;

import android.content.Context;
import android.util.AttributeSet;

/** An {@link AlibabaImageView} used for small bitmap icons (e.g. quantity +/- buttons). */
public class AlibabaBitmapImageView extends AlibabaImageView {

    public AlibabaBitmapImageView(Context context) {
        super(context);
    }

    public AlibabaBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaBitmapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
