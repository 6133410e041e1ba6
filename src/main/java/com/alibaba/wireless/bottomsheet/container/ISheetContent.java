package com.alibaba.wireless.bottomsheet.container;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.wireless.bottomsheet.core.status.IPeakFlowListener;

/**
 * Content shown in a bottom sheet. create must run before pendingShow and pendingDismiss, which
 * rely on the container it builds. pendingDismiss receives the real dismiss action and may run it
 * after the out animation.
 */
public interface ISheetContent extends IPeakFlowListener {

    /**
     * 创建内容容器
     *
     * @param activity
     */
    void create(Activity activity);

    /**
     * dialog 创建后调用，可在此设置窗口相关行为
     *
     * @param dialog
     */
    void onDialogCreate(Dialog dialog);

    /**
     * 显示前调用，这里一般添加 contentView ，以及设置入场动画
     *
     * @param activity
     */
    void pendingShow(Activity activity);

    /**
     * 渲染内容，例如 webView.loadUrl()
     */
    void renderContent();

    /**
     * dialog 消失时回调
     */
    void onDialogDismiss();

    /**
     * 获取内容容器
     *
     * @return contentView
     */
    ViewGroup getContentContainer();

    /**
     * 执行退场动画
     *
     * @param action dialog.dismiss()
     */
    void pendingDismiss(Runnable action);

    /**
     * @return 是否正在关闭
     */
    boolean isFinishing();

    /**
     * dialog 显示时回调
     */
    void onDialogShow();

    /**
     * 用于事件匹配的 hash
     */
    int getEventHash();

    /**
     * 前端可能需要返回事件
     */
    boolean looseBack();

    /**
     * 页面结果回调
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
