/*
 * Abstract base for refresh header views. Subclasses must supply the three label setters and the
 * state callbacks reset, releaseToRefresh, pullToRefresh, refreshing and pulling. The other hooks
 * default to doing nothing, and getEnableScrollHeight defaults to 0.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class RefreshBaseView extends FrameLayout {

    public RefreshBaseView(Context context) {
        super(context);
    }

    public RefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setPullLabel(String pullLabel);

    public abstract void setRefreshingLabel(String refreshingLabel);

    public abstract void setReleaseLabel(String releaseLabel);

    /**
     * Optional hooks; subclasses override only the ones they use.
     */
    public void setNoMoreLabel(String noMoreLabel) {
    }

    public void setSubHeaderText(CharSequence label) {
    }

    /**
     * 设置错误页的文案
     */
    public void setErrorLabel(String errorLabel) {
    }

    /**
     * 复位到初始化状态
     */
    public abstract void reset();

    /**
     * 释放刷新
     */
    public abstract void releaseToRefresh();

    /**
     * 下拉刷新
     */
    public abstract void pullToRefresh();

    /**
     * 正在刷新
     */
    public abstract void refreshing();

    /**
     * 刷新失败
     */
    public void error() {
    }

    /**
     * 没有更多数据
     */
    public void noMore() {
    }

    /**
     * Ignored unless a subclass overrides it.
     */
    public void setOnErrorRetry(OnErrorRetryListener listener) {
    }

    /**
     * 正在拖拽
     */
    public abstract void pulling(int currentHeight);

    /**
     * The base value is 0; subclasses may return their own height.
     */
    public int getEnableScrollHeight() {
        return 0;
    }

}
