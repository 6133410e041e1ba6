/*
 * Hands every URL-loading decision to AliWebViewClient: the empty-URL branch and the normal path
 * make the same super call, so the result is always the parent's, and the constructor Context is
 * kept alongside.
 */
package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.windvane.web.AliWebViewClient;
import com.uc.webview.export.WebView;

public class MyWebViewClient extends AliWebViewClient {

    private Context mContext;

    public MyWebViewClient(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
