/*
 * Defines the part of a web container drawn around the WebView: the title bar, the loading and
 * error display, and the immersive flag, all set from the page URI passed to init. TitleBar
 * describes the title bar view that an implementation creates, with left and right button
 * listeners and title updates. getId gives the key that ties a page to this UI model.
 */
package com.alibaba.wireless.windvane.web.controller;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public interface IWVContainerUIModel<V extends ViewGroup> {

    interface TitleBar<V extends View> {
        /**
         * 初始化
         */
        void init(V parent, Map<String, String> map);

        void onLeftBtnClick(View.OnClickListener listener);

        void onRightBtnClick(View.OnClickListener listener);

        /**
         * 改变标题
         */
        void setTitle(String title);

        void destroy();
    }

    /**
     * 初始化
     */
    void init(V parentContainer, Uri uri);

    /**
     * 改变标题
     */
    void updateTitle(String newTitle);

    void hideLoading();

    void showLoading();

    void showError(Bundle param);

    void hideError();

    /**
     * 销毁
     */
    void destroy();

    /**
     * 获取界面定制模块的唯一标识
     */
    String getId();

    /**
     * 是否展示标题栏
     */
    boolean isShowTitleBar();

    /**
     * 是否展示 Loading
     */
    boolean isShowLoading();

    /**
     * 是否是全沉浸式
     */
    boolean isImmersive();

}
