/*
 * Creates a WebView inside a given ConstraintLayout and passes page lifecycle, navigation and
 * activity-result calls on to it. The three-argument onCreate stores the URI and the container UI
 * model, then runs onCreate(group). That method, in order, builds the WebView in a RelativeLayout
 * pinned to all four parent edges, attaches a WVUIModel, and lets the container UI model add its
 * views. The order matters because the UI model finds the WebView by id and uses its WVUIModel.
 * After onDestroy, each method that needs the WebView does nothing, because mWebView is null.
 */
package com.alibaba.wireless.windvane.web.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.alibaba.lite.R;
import com.alibaba.wireless.windvane.config.AliWVLoadingConfig;
import com.alibaba.wireless.windvane.core.AliWVUIModel;
import com.alibaba.wireless.windvane.web.AliWebView;

public class AliWVWebViewController implements IWebViewController<ConstraintLayout> {

    protected Context mContext;
    protected WVUCWebView mWebView;

    /**
     * 框架的parent容器，主要封装插入WebView
     **/
    protected ConstraintLayout mParentContainer;

    protected WVUIModel mWebUIModel;

    protected IWVContainerUIModel<ConstraintLayout> mContainerUIModel;

    protected Uri mUri;

    @Override
    public String getId() {
        if (mWebView != null) {
            return String.valueOf(mWebView.hashCode());
        }
        return String.valueOf(hashCode());
    }

    @Override
    public void onCreate(ConstraintLayout group) {
        // Calling this overload directly leaves mUri and mContainerUIModel as previously set (null
        // by default); the loading config then receives that URI, and no container UI is built
        // when the model is null.
        mParentContainer = group;
        mContext = mParentContainer.getContext();
        // 初始化 WebView
        initWebView(mContext);
        // 初始化 WebUIModel
        initWebUIModel(mContext, mWebView);
        // 初始化容器 UI 模块
        initContainerUIModel(mParentContainer, mUri);
    }

    @Override
    public void onCreate(ConstraintLayout group, Uri uri, IWVContainerUIModel<ConstraintLayout> containerUIModel) {
        // Both fields are read during onCreate(group), so they must be assigned before it runs.
        mUri = uri;
        mContainerUIModel = containerUIModel;
        onCreate(group);
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onFinish() {
        // Only an AliWebView gets the finishing flag; other WVUCWebView types ignore this call.
        if (mWebView instanceof AliWebView) {
            ((AliWebView) mWebView).setIsFinishing();
        }
    }

    @Override
    public void onDestroy() {
        if (mParentContainer != null) {
            // Clears everything in the group, including the RelativeLayout that wraps the WebView,
            // before the WebView itself is destroyed.
            mParentContainer.removeAllViews();
            mParentContainer = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        mContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For an AliWebView, results go to its web context when one exists; otherwise, as for any
        // other WVUCWebView, they go straight to the WebView.
        if (mWebView instanceof AliWebView) {
            AliWebView aliWebView = (AliWebView) mWebView;
            if (aliWebView.getAliWebContext() != null) {
                aliWebView.getAliWebContext().onActivityResult(requestCode, resultCode, intent);
            } else {
                // 兼容处理
                mWebView.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (mWebView != null) {

            mWebView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (mWebView != null) {
            mWebView.postUrl(url, postData);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    protected void initWebView(final Context context) {
        // A WebView already assigned to the protected field is reused; an AliWebView is created
        // only when none is set.
        if (mWebView == null) {
            mWebView = new AliWebView(context);
        }

        if (mWebView instanceof AliWebView) {
            ((AliWebView) mWebView).initWebContext();
        }
        // This id is what AliWVContainerUIModel.init looks up with findViewById to get the
        // WebView.
        mWebView.setId(R.id.wv_ali_webview);
        // 给 WebView 套一层容器
        int containerId = R.id.wv_webview_container;
        // The wrapper uses mContext rather than the parameter; they are the same object when
        // called from onCreate.
        RelativeLayout webviewContainer = new RelativeLayout(mContext);
        webviewContainer.setId(containerId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webviewContainer.addView(mWebView, lp);
        // The height is MATCH_CONSTRAINT, so the vertical size comes from the top and bottom
        // constraints below, while the width fills the parent.
        mParentContainer.addView(webviewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT));
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the constraints of every child already in the parent, so applyTo keeps
        // them while adding the four edge connections for the wrapper.
        set.clone(mParentContainer);
        set.connect(containerId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(containerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(containerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(containerId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(mParentContainer);
    }

    protected void initWebUIModel(final Context context, final WVUCWebView webUCWebView) {
        if (mWebUIModel == null) {
            mWebUIModel = new AliWVUIModel(context, webUCWebView);
        }
        // A preset mWebUIModel is kept, otherwise an AliWVUIModel is used; either way it is
        // attached before the container UI model calls getWvUIModel.
        webUCWebView.setWvUIModel(mWebUIModel);

        // This reads mUri, which only the three-argument onCreate sets before this point.
        boolean isLoadingForbidden = AliWVLoadingConfig.getInstance().isProgressBarForbidden(mUri);
        if (mWebView instanceof AliWebView) {
            ((AliWebView) webUCWebView).setForbidProgressBar(isLoadingForbidden);
        }
    }

    protected void initContainerUIModel(ConstraintLayout group, Uri uri) {
        if (mContainerUIModel != null) {
            mContainerUIModel.init(group, uri);
        }
    }

    @Override
    public IWVContainerUIModel<ConstraintLayout> getContainerUIModel() {
        return mContainerUIModel;
    }

    @Override
    public boolean backHistory() {
        // Returns true only when a back step actually happened, so the caller can handle the back
        // press itself when false.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    @Override
    public String getCurrentUrl() {
        // Null when there is no WebView, either before onCreate or after onDestroy.
        String url = null;
        if (mWebView != null) {
            url = mWebView.getCurrentUrl();
        }
        return url;
    }
}
