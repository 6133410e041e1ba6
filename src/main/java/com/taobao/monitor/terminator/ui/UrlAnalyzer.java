/*
 * Captures the URL of the first visited web view, of either WebView class, that reports a non-null
 * URL. result() returns it, or null if none was found.
 */
package com.taobao.monitor.terminator.ui;

import android.view.View;
import android.webkit.WebView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

public class UrlAnalyzer implements UiAnalysis,UiResult<String> {

    private String url = null;

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        // Only a non-null URL stops the search, so a web view that returns null lets the next one
        // be tried.
        if (url != null){
            return;
        }
        if (view instanceof WebView){
            url = ((WebView) view).getUrl();
        }else if (view instanceof com.uc.webview.export.WebView){
            url = ((com.uc.webview.export.WebView) view).getUrl();
        }
    }

    @Override
    public String result() {
        return url;
    }
}
