/*
 * Extends the WindVane UI model so that its error page uses an AliWebErrorView; the view's refresh
 * action hides the error and refreshes the host AliWebView. The error view is created on first use
 * and reused after that, so settings from configErrorView made before a failure apply when
 * loadErrorPage shows the view.
 */
package com.alibaba.wireless.windvane.core;

import android.content.Context;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

import com.alibaba.wireless.windvane.view.AliWebErrorView;
import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWVUIModel extends WVUIModel {

    private final Context mContext;
    private AliWebErrorView mWebErrorView;

    private final View mHostView;

    public AliWVUIModel(Context context, View hostView) {
        super(context, hostView);
        mContext = context;
        mHostView = hostView;
    }

    /**
     * The custom view has to be set before the superclass shows the error page.
     */
    @Override
    public void loadErrorPage() {
        setErrorView(getAliWebErrorView().getView());
        super.loadErrorPage();
    }

    public void configErrorView(String title, String subtitle, boolean showDiagnosisEntrance) {
        getAliWebErrorView()
                .setTitle(title)
                .setSubtitle(subtitle)
                .showDiagnosisEntrance(showDiagnosisEntrance);
    }

    /**
     * The refresh action does something only when the host view is an AliWebView; for any other
     * host, tapping refresh does nothing.
     */
    private AliWebErrorView getAliWebErrorView() {
        if (mWebErrorView == null) {
            mWebErrorView = new AliWebErrorView(mContext).setOnRefreshListener(v -> {
                if (mHostView instanceof AliWebView) {
                    hideErrorPage();
                    ((AliWebView) mHostView).refresh();
                }
            });
        }
        mWebErrorView.getView();
        return mWebErrorView;
    }

}
