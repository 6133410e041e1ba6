/*
 * A plain View whose background can be set from a color string; null or empty strings are ignored,
 * and any other text goes straight to Color.parseColor.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class BackgroudStrView extends View {
    public BackgroudStrView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BackgroudStrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackgroudStrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroudStrView(Context context) {
        super(context);
    }

    public void setBackgroundColorStr(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return;
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        super.setBackgroundColor(Color.parseColor(colorString));
    }
}
