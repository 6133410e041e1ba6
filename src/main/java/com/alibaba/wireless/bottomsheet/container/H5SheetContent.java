/*
 * Sheet content that shows a web page in a web view placed inside the rounded container. create
 * builds the web view and pendingShow starts loading the URL. The web view client adds the view as
 * content when loading starts, and on a complete load it runs the enter animation and sends
 * BottomSheet.Event.SHOW. While the dialog is shown, it listens on the EventBus for its own web
 * view's back and load-failure events and forwards permission results; onDialogDismiss undoes both
 * and destroys the web view. Peak changes are pushed to the page as a JS event and resize the
 * error view.
 */
package com.alibaba.wireless.bottomsheet.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.actwindow.dispatch.ActivityResultDispatcher;
import com.alibaba.wireless.actwindow.view.MWebViewClient;
import com.alibaba.wireless.actwindow.view.sheet.SheetWebView;
import com.alibaba.wireless.bottomsheet.core.BottomSheet;
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.view.AliWebErrorView;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * H5Container
 */
public class H5SheetContent extends DefaultSheetContent {

    /**
     * Set to null after onDialogDismiss destroys it, which is why later callbacks check for null.
     */
    protected AliWebView mWebView;
    private AliWebErrorView loadFailedView;
    /**
     * Set from the page's listenBack event. When true, looseBack forwards the back press to the
     * page.
     */
    protected boolean mLossBack;

    public H5SheetContent(String contentUrl, Handler handler, BottomSheetConfig config) {
        super(contentUrl, handler, config);
    }

    @Override
    public void create(Activity activity) {
        super.create(activity);
        // Built right after the container so that renderContent can load into it.
        mWebView = createWebView(activity);
    }

    protected AliWebView createWebView(final Activity activity) {
        final String activityName = activity.getClass().getSimpleName();
        final AliWebView webView = newWebView(activity);
        // The core view is made transparent so the container background shows through while the
        // page draws.
        webView.getCoreView().setBackgroundColor(Color.TRANSPARENT);
        webView.setForbidProgressBar(true);
        webView.setIsPop(true);
        webView.setWebViewClient(new MWebViewClient(activity) {
            // Start time of the current page load, used to report the load time in milliseconds at
            // onPageFinished.
            private long mStartTime = 0;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mStartTime = System.currentTimeMillis();
                // Added as soon as loading starts; addRealContentView ignores the view if it is
                // already attached.
                addRealContentView(view);
                DataTrack.getInstance().customEvent("Yacht_SemiFloat_H5", "onPageStarted", "", url, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finish callbacks that arrive before progress reaches 100 are ignored, so only a
                // full load shows the sheet.
                if (webView.getProgress() != 100) {
                    return;
                }
                DataTrack.getInstance().customEvent("Yacht_SemiFloat_H5", "onPageFinished", String.valueOf(System.currentTimeMillis() - mStartTime), url, null);
                // A load that finishes during a dismiss must not start the enter animation or send
                // SHOW.
                if (isFinishing()) {
                    return;
                }
                // For a delayed show, this is where the sheet appears. If the container is already
                // visible, the animation call does nothing.
                contentAppearWithAnimation();
                H5SheetContent.this.addRealContentView(view);
                mHandler.sendEmptyMessage(BottomSheet.Event.SHOW);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (isFinishing()) {
                    return;
                }
                // Only strict mode reacts to a main-frame load error with Event.DISMISS. The error is
                // tracked either way.
                if (mConfig.isStrictMode() && request.isForMainFrame()) {
                    mHandler.sendEmptyMessage(BottomSheet.Event.DISMISS);
                }
                Map<String, String> props = new HashMap<>();
                props.put("pageName", activityName);
                // Falls back to the numeric error code when the description is empty.
                if (TextUtils.isEmpty(error.getDescription())) {
                    props.put("errorMessage", String.valueOf(error.getErrorCode()));
                } else {
                    props.put("errorMessage", String.valueOf(error.getDescription()));
                }
                DataTrack.getInstance().customEvent("Yacht_SemiFloat_H5", "onReceivedError", "", view.getUrl(), props);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (isFinishing()) {
                    return;
                }
                Map<String, String> props = new HashMap<>();
                props.put("pageName", activityName);
                // Uses the status code when the reason phrase is empty. HTTP errors are tracked
                // but never dismiss the sheet.
                if (TextUtils.isEmpty(errorResponse.getReasonPhrase())) {
                    props.put("errorMessage", String.valueOf(errorResponse.getStatusCode()));
                } else {
                    props.put("errorMessage", String.valueOf(errorResponse.getReasonPhrase()));
                }
                DataTrack.getInstance().customEvent("Yacht_SemiFloat_H5", "onReceivedError", "", view.getUrl(), props);
            }
        });

        return webView;
    }


    @Override
    public void renderContent() {
        super.renderContent();

        // Called from pendingShow, so loading begins only once the sheet is about to show.
        mWebView.loadUrl(mContentUrl);
    }

    @Override
    public void onDialogShow() {
        super.onDialogShow();

        // Checked first so repeated dialog shows do not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 处理权限返回，H5 中使用
        ActivityCompat.setPermissionCompatDelegate(new ActivityResultDispatcher() {
            @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results that arrive after the web view is destroyed are dropped.
                if (mWebView != null) {
                    mWebView.onActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }

    /**
     * 处理当前 webView 发出的 listenBack / AliLoadFailedHandler 事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(EventModel event) {
        // Events from other web views are ignored, so several sheets can listen at once without
        // reacting to each other's pages.
        if (event.getIWVWebView() != mWebView) {
            return;
        }
        if ("listenBack".equals(event.getName())) {
            String dataString = event.getDataString();
            JSONObject jsonObject;
            // True only when data is present, parses to an object, and has isListen set to true.
            // For example, data {"isListen":false} or no data at all sets it to false.
            mLossBack = dataString != null &&
                    (jsonObject = JSONObject.parseObject(dataString)) != null
                    && jsonObject.containsKey("isListen") && jsonObject.getBoolean("isListen");
        } else if ("AliLoadFailedHandler".equals(event.getName())) {
            // A null parse result is replaced by an empty object, so the title and subtitle are
            // null and the diagnosis entry defaults to shown.
            JSONObject jsonObject = JSONObject.parseObject(event.getDataString());
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            Boolean showDiagnosisEntry = jsonObject.getBoolean("showNetDiagnosisEntry");
            if (showDiagnosisEntry == null) {
                showDiagnosisEntry = true;
            }
            configErrorView(jsonObject.getString("title"), jsonObject.getString("subtitle"), showDiagnosisEntry);
            showErrorView();
        }
    }

    @Override
    public void pendingShow(Activity activity) {
        // The base call may show the container at once; the page then loads in either case.
        super.pendingShow(activity);

        renderContent();
    }

    @Override
    public void onDialogDismiss() {
        super.onDialogDismiss();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the permission delegate installed in onDialogShow.
        ActivityCompat.setPermissionCompatDelegate(null);

        if (mWebView == null) {
            return;
        }
        // The web view is detached from its parent before it is destroyed, and the field is then
        // cleared so later callbacks see no web view.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onPeakStatusChanged(PeakStatus peakStatus) {
        super.onPeakStatusChanged(peakStatus);
        if (mWebView != null) {
            JSONObject json = new JSONObject();
            json.put("status", peakStatus.getName());
            // Lets the page react to peak changes; the status name is sent in the JSON field
            // "status".
            mWebView.fireEvent("Yacht.Semifloat.StatusChanged", json.toJSONString());
        }

    }

    @Override
    public void onPeakOffsetChange(View contentView, float slideOffset, BottomSheetBehavior<?> behavior) {
        super.onPeakOffsetChange(contentView, slideOffset, behavior);
        if (mWebView != null) {
            // Has an effect only once the error view has been created.
            setErrorViewHeight(contentView, slideOffset, behavior);
        }
    }

    @Override
    public int getEventHash() {
        // Ties this content to its web view's hash, and falls back to the base value 0 once the
        // web view is gone.
        return mWebView != null ? mWebView.hashCode() : super.getEventHash();
    }

    @Override
    public boolean looseBack() {
        if (mLossBack) {
            // Notifies the page of the back press when it asked to listen. The return value tells
            // the caller whether the page took the event.
            WVStandardEventCenter.postNotificationToJS(mWebView, "NativeBack", null);
        }
        return mLossBack;
    }
    //------------------子类替换新容器------------------------------------------------------------------------------------------------------------------------

    protected AliWebView newWebView(Context context) {
        // Override to supply a different web view class; the base creates a SheetWebView.
        return new SheetWebView(context);
    }
    //------------------失败处理------------------------------------------------------------------------------------------------------------------------
    /**
     * 获取错误view
     */
    private AliWebErrorView getLoadFailedView() {
        // Created on first use and registered as the web view's error page. Its height starts at
        // the height for the current peak status.
        if (loadFailedView == null) {
            loadFailedView = new AliWebErrorView(mActivity).setOnRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh hides the error page and reloads the current URL.
                    hideErrorView();
                    mWebView.reload();
                }
            });
            mWebView.getWvUIModel().setErrorView(loadFailedView.getView());
            View view = loadFailedView.getView();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = PeakStatusHelper.getPeakHeight(getCurentPeakStatus());
            view.setLayoutParams(params);
            view.requestLayout();
        }
        return loadFailedView;
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        // Skipped when the web view has no UI model.
        if (mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().loadErrorPage();
        }
    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorView() {
        if (mWebView.getWvUIModel() != null) {
            mWebView.getWvUIModel().hideErrorPage();
        }
    }

    /**
     * 设置错误页面文案
     */
    public void configErrorView(String title, String subtitle, boolean showDiagnosisEntry) {
        getLoadFailedView()
                .setTitle(title)
                .setSubtitle(subtitle)
                .showDiagnosisEntrance(showDiagnosisEntry);
    }

    /**
     * Does nothing before the error view exists. The height interpolates between the peek height
     * and the content height by the slide offset: with peek 600, content 1600 and offset 0.5, it
     * is 600 + 0.5 × 1000 = 1100.
     */
    public void setErrorViewHeight(View contentView, float slideOffset, BottomSheetBehavior<?> behavior) {
        if (loadFailedView != null) {
            View view = loadFailedView.getView();
            int expandHeight = contentView.getHeight();
            int collapsedHeight = behavior.getPeekHeight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) (collapsedHeight + slideOffset * (expandHeight - collapsedHeight));
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

}
