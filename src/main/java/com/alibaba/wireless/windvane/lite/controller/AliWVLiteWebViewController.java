/*
 * Sets up the lite container's web view and can switch the next web view to the system engine
 * before the shared creation path runs. Both onCreate overloads end in the parent's three-argument
 * method. initWebView assigns mWebView before it delegates, so the parent's setup works on this
 * lite web view.
 */
package com.alibaba.wireless.windvane.lite.controller;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.wireless.windvane.lite.webview.AliWVLiteWebView;
import com.alibaba.wireless.windvane.sp.WVSp;
import com.alibaba.wireless.windvane.util.UriUtils;
import com.alibaba.wireless.windvane.web.controller.AliWVContainerUIModel;
import com.alibaba.wireless.windvane.web.controller.AliWVWebViewController;
import com.alibaba.wireless.windvane.web.controller.IWVContainerUIModel;

/**
 * <WVLiteWebView Controller>
 */
public class AliWVLiteWebViewController extends AliWVWebViewController {

    @Override
    public void onCreate(ConstraintLayout container, Uri uri) {
        // A super call reaches the parent's three-argument method directly, so the system-engine
        // check in the override below does not run on this path.
        super.onCreate(container, uri, new AliWVContainerUIModel());
    }

    @Override
    public void onCreate(ConstraintLayout container, Uri uri, IWVContainerUIModel<ConstraintLayout> uiModel) {
        // 设置了强制使用系统Web容器，重置UC容器加载策略
        if (UriUtils.checkSysWebViewStatus(uri) && WVSp.getInstance().isUseSystem()) {
            // Both the URI check and the stored preference must agree. The flag is set before
            // super.onCreate, so it is in place before the parent's creation work.
            WVUCWebView.setUseSystemWebViewOnce(true);
        }
        super.onCreate(container, uri, uiModel);
    }

    @Override
    protected void initWebView(Context context) {
        // This is assigned first so that the parent's initWebView finds this lite web view in
        // mWebView.
        mWebView = new AliWVLiteWebView(context);
        super.initWebView(context);
    }

}
