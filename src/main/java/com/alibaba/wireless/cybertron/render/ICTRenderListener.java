/*
 * Callbacks for a cybertron page's render lifecycle. For refreshes, PageRenderer passes the page
 * container's measured width and height.
 */
package com.alibaba.wireless.cybertron.render;

import android.view.View;

import com.alibaba.wireless.cybertron.CTSDKInstance;

/**
 * Told about a cybertron page's render results.
 */
public interface ICTRenderListener {

    void onViewCreated(CTSDKInstance instance, View view);

    void onRenderSuccess(CTSDKInstance instance, int width, int height);

    void onRefreshSuccess(CTSDKInstance instance, int width, int height);

    void onException(CTSDKInstance instance, String errorCode, String msg);
}
