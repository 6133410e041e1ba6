/*
 * Web view subclass that only passes the context to the AliWebView constructor.
 */
package com.alibaba.lite.container.view;

import android.content.Context;

import com.alibaba.wireless.windvane.web.AliWebView;

public class AliSmartWebView extends AliWebView {
    public AliSmartWebView(Context context) {
        super(context);
    }

}
