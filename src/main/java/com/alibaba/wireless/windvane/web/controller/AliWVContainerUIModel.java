/*
 * Reads display flags from the page URI's query parameters and builds the title bar and loading
 * view around a WebView that was already placed in the ConstraintLayout with id wv_ali_webview.
 * The init call must therefore come after that WebView is added. If the view is not found, init
 * returns early, the flags stay false, and no title bar is created. The loading, error and title
 * methods then pass their calls to the WebView's WVUIModel or to the title bar. The title bar
 * buttons either go back in the WebView history or finish the hosting Activity.
 */
package com.alibaba.wireless.windvane.web.controller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.windvane.view.AliWVLoadingView;
import com.alibaba.wireless.windvane.view.AliWVTitleBar;

import java.util.HashMap;
import java.util.Map;

public class AliWVContainerUIModel implements IWVContainerUIModel<ConstraintLayout> {

    /**
     * 绑定的WebView
     */
    protected WVUCWebView mWebView;
    /**
     * 是否展示标题栏
     */
    protected boolean mShowTitleBar = false;
    /**
     * 是否展示loading
     */
    protected boolean mShowLoading = false;
    /**
     * 是否是全沉浸式
     */
    protected boolean mIsImmersive = false;
    /**
     * 标题栏
     */
    protected TitleBar<ConstraintLayout> mTitleBar;


    @Override
    public void init(final ConstraintLayout group, final Uri uri) {
        // The WebView is found by id, so this only works once the controller has added it to
        // group; AliWVWebViewController calls init from initContainerUIModel, which runs after
        // initWebView.
        View view = group.findViewById(R.id.wv_ali_webview);
        // If the view is missing or is another type, every flag keeps its false default and the
        // title and loading setup below are skipped.
        if (!(view instanceof WVUCWebView)) {
            return;
        }
        mWebView = (WVUCWebView) view;
        // 标识位
        mShowTitleBar = !"1".equals(uri.getQueryParameter("__existtitle__"));
        mShowLoading = !"1".equals(uri.getQueryParameter("__hideLoading__"));
        // 配置 Loading 是否显示
        WVUIModel webviewUIModel = mWebView.getWvUIModel();
        // In the controller, initWebUIModel runs before this init, so the WVUIModel is normally
        // already attached here.
        if (webviewUIModel != null) {
            if (mShowLoading) {
                webviewUIModel.enableShowLoading();
            } else {
                webviewUIModel.disableShowLoading();
            }
        }
        // 是否是全沉浸式
        mIsImmersive = "1".equals(uri.getQueryParameter("__immersive__"));
        // 全沉浸式且不展示标题栏时，设置 statusbarimmersive 参数
        mWebView.setStatusBarImmersive(mIsImmersive && !mShowTitleBar);
        // Both view setups read the flags computed above, so they must stay after them.
        initTitleBarView(group);

        initLoadingView(group);
    }

    @Override
    public void destroy() {
        // Only the reference is dropped, and the controller's onDestroy destroys the WebView
        // itself; once it is null, the loading and error methods below do nothing.
        mWebView = null;
        if (mTitleBar != null) {
            mTitleBar.destroy();
        }
    }

    @Override
    public void updateTitle(String title) {
        // Title changes are ignored when the URI turned the title bar off.
        if (mShowTitleBar && mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void hideLoading() {
        if (mWebView != null && mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().hideLoadingView();
        }
    }

    @Override
    public void showLoading() {
        if (mWebView != null && mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().showLoadingView();
        }
    }

    @Override
    public void showError(Bundle bundle) {
        if (mWebView != null && mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().loadErrorPage();
        }
    }

    @Override
    public void hideError() {
        if (mWebView != null && mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().hideErrorPage();
        }
    }

    protected void initLoadingView(ConstraintLayout group) {
        // When loading is off, the WVUIModel keeps its existing loading view, and
        // disableShowLoading in init has already turned it off.
        if (!mShowLoading) {
            // 不显示
            return;
        }

        if (mWebView != null && mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().setLoadingView(new AliWVLoadingView(group.getContext()));
        }
    }

    protected void initTitleBarView(final ConstraintLayout group) {
        if (!mShowTitleBar) {
            // 不显示
            return;
        }

        // A title bar already assigned to the protected field is kept; an AliWVTitleBar is created
        // only when none is set.
        if (mTitleBar == null) {
            mTitleBar = new AliWVTitleBar();
        }

        final Map<String, String> maps = new HashMap<>();
        // getId here returns the WebView's hashCode, because mWebView is set by now, so the key
        // equals the controller's getId for the same WebView.
        maps.put("webviewKey", getId());
        mTitleBar.init(group, maps);
        mTitleBar.onLeftBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If destroy has cleared mWebView, the left button does nothing; otherwise it
                // steps back through history and only closes the page when there is nothing to go
                // back to.
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        // 销毁当前界面
                        closeActivity(group.getContext());
                    }
                }
            }
        });
        mTitleBar.onRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁当前界面
                closeActivity(group.getContext());
            }
        });
    }

    /**
     * The group's context is tried first, then the WebView's context; if neither is an Activity
     * (for example a wrapped context), nothing is finished.
     */
    private void closeActivity(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (mWebView != null && mWebView._getContext() instanceof Activity) {
            activity = (Activity) mWebView._getContext();
        }

        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public String getId() {
        // Before a successful init or after destroy, this falls back to this object's own hash, so
        // the id changes across those points.
        if (mWebView != null) {
            return String.valueOf(mWebView.hashCode());
        }
        return String.valueOf(hashCode());
    }

    @Override
    public boolean isShowTitleBar() {
        return mShowTitleBar;
    }

    @Override
    public boolean isShowLoading() {
        return mShowLoading;
    }

    @Override
    public boolean isImmersive() {
        return mIsImmersive;
    }
}
