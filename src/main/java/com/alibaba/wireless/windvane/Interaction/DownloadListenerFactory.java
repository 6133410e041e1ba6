/*
 * Supplies the listener for web view downloads; the default create returns a DownloadListenerImpl
 * bound to the given context.
 */
package com.alibaba.wireless.windvane.Interaction;

import android.content.Context;

import com.uc.webview.export.DownloadListener;

public interface DownloadListenerFactory {

    default DownloadListener create(Context context) {
        return new DownloadListenerImpl(context);
    }
}
