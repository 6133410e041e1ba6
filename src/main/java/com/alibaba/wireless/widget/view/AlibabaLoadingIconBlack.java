/*
 * Loading panel that behaves like AlibabaLoadingViewNew but inflates the black icon loading layout
 * instead.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;

import com.alibaba.lite.R;

public class AlibabaLoadingIconBlack extends AlibabaLoadingViewNew implements IAlibabaLoadingView {

    public AlibabaLoadingIconBlack(Context context) {
        super(context);
    }

    @Override
    protected int onCreateView() {
        return R.layout.loading_1688_icon_black;
    }
}
