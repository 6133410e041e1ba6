/*
 * Hook that shows a page's JavaScript alert, given its context, URL, message and the JsResult to
 * complete.
 */
package com.alibaba.wireless.windvane.Interaction;

import android.content.Context;

import com.uc.webview.export.JsResult;

public interface JsAlertInteraction {
    void alert(Context context, String url, String message, JsResult jsResult);

}
