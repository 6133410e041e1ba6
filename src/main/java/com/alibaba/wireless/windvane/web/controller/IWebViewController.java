/*
 * Defines the contract a page host uses to drive one WebView inside a parent ViewGroup: an
 * onCreate variant, then activity lifecycle and result callbacks, URL loading and history
 * navigation. Methods with default bodies do nothing or return null unless an implementation
 * overrides them.
 */
package com.alibaba.wireless.windvane.web.controller;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

public interface IWebViewController<V extends ViewGroup> {
    void onCreate(V parent);

    default void onCreate(V parent, Uri uri) {
    }

    default void onCreate(V parent, Uri uri, IWVContainerUIModel<V> containerUIModel) {

    }

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onFinish();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void postUrl(String url, byte[] postData);

    void loadUrl(String url);

    void reload();

    default void clearHistory() {
    }

    /**
     * Returns whether a back step was taken, so the host can fall back to its own back handling.
     */
    boolean backHistory();

    String getCurrentUrl();

    /**
     * 获取界面定制模块
     */
    default IWVContainerUIModel<V> getContainerUIModel() {
        return null;
    }

    /**
     * 页面绑定到模块的key
     */
    String getId();
}
