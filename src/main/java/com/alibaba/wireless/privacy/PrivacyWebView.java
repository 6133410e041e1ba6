/*
 * A FrameLayout that shows the bundled privacy guide page in a WebView, with a back button for
 * returning from followed links. Link clicks are intercepted: http and https links load in the
 * same WebView and reveal the back button, which reloads the bundled page and hides itself. The
 * WebView is destroyed when this view leaves its window.
 */
package com.alibaba.wireless.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.Handler_;
import com.taobao.tao.log.TLog;

public class PrivacyWebView extends FrameLayout {
    private WebView mWebView;
    private ImageView mBack;

    public PrivacyWebView(Context context) {
        super(context);
        init();
    }


    private void init() {
        View rootView = null;
        try {
            // Inflated without attaching to this layout, then added at the end of init with
            // full-size layout params.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.privacy_webview_layout,
                    this, false);
        } catch (Exception e) {
            TLog.loge("divine_common_1688", "PrivacyWebView", e.getMessage());
        }
        // If inflation failed, the view stays empty and mWebView stays null, which
        // onDetachedFromWindow allows for.
        if (rootView == null) {
            return;
        }
        mBack = (ImageView) rootView.findViewById(R.id.back);
        mWebView = (WebView) rootView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/privacy_guide.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Only links starting with http are followed; any other scheme is dropped.
                if (view != null && !TextUtils.isEmpty(url)
                        && (url.startsWith("http")
                        || url.startsWith("https"))) {
                    view.loadUrl(url);
                    // The back button is revealed 100 ms later through the shared handler, not at
                    // once.
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBack != null) {
                                mBack.setVisibility(VISIBLE);
                            }
                        }
                    }, 100);
                }
                // Returning true for every URL stops the WebView from handling any link itself, so
                // only the explicit loadUrl above navigates.
                return true;
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    // Reloads the bundled page instead of going back through history.
                    mWebView.loadUrl("file:///android_asset/privacy_guide.html");
                }
                if (mBack != null) {
                    mBack.setVisibility(GONE);
                }
            }
        });
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // Once destroyed, the WebView cannot be used again, so this view is not expected to
            // work if it is attached again.
            mWebView.destroy();
        }
    }
}
