package com.alibaba.wireless.v5.ad;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text ad of viewType 5: a text template whose text is laid out again once the ad's data is
 * bound (AliPublicAd calls onFinishChildInflate after invalidate).
 */
public class AdAliTextTemp extends AdTextTemp {
    public AdAliTextTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFinishChildInflate() {
        requestLayout();
    }
}
