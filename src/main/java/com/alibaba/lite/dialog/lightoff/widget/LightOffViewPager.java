package com.alibaba.lite.dialog.lightoff.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the lite full-screen image viewer. Paging is switched off (forbidTouch) while an image
 * is zoomed, so drags pan the image instead of changing pages; the offer-detail viewer's pager
 * already does exactly that, so this one is that pager under the lite viewer's name.
 */
public class LightOffViewPager extends com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager {

    public LightOffViewPager(Context context) {
        super(context);
    }

    public LightOffViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
