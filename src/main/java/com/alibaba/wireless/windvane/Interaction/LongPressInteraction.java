/*
 * Long-press handler for a WVUCWebView, built through Creator from the web view and a message
 * Handler; destroy lets its owner release it.
 */
package com.alibaba.wireless.windvane.Interaction;

import android.os.Handler;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;

public interface LongPressInteraction extends View.OnLongClickListener {

    @Override
    boolean onLongClick(View v);

    void destroy();

    interface Creator {
        LongPressInteraction create(WVUCWebView ucWebView, Handler messageHandler);
    }
}
