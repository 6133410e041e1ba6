package com.alibaba.wireless.v5.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a web page in a floating window over an activity (ads, the page shown after adding to
 * the cart...). The page loads first; the window shows when the page has finished loading, so a
 * page that fails to load never covers the screen. One page at a time: callers check
 * {@link #isLoading()} and {@link #isShowing()} before {@link #show(View, String)}.
 */
public class WebFloatViewManager {

    private final Activity activity;
    private PopupWindow window;
    private WebView webView;
    private boolean loading;
    private String url;

    public WebFloatViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads {@code url} and shows it over {@code anchor}'s window once loaded. An empty url, a
     * finishing activity or an anchor without a window does nothing.
     */
    public void show(final View anchor, String url) {
        if (TextUtils.isEmpty(url) || anchor == null || activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        this.url = url;
        loading = true;

        FrameLayout content = new FrameLayout(activity);
        content.setBackgroundColor(0x80000000);
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!loading) {
                    return;
                }
                loading = false;
                attach(anchor);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // the page failed: nothing is shown
                loading = false;
                dismiss();
            }
        });
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> dismiss());
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(this::release);
        webView.loadUrl(url);
    }

    private void attach(View anchor) {
        if (window == null || window.isShowing() || activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** The url last passed to {@link #show(View, String)}, or null. */
    public String getUrl() {
        return url;
    }

    public void dismiss() {
        loading = false;
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            release();
        }
    }

    private void release() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        window = null;
    }
}
