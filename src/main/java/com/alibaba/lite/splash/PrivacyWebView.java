/*
 * Frame that shows the bundled privacy_guide.html in a WebView, with a back button. Links starting
 * with "http" load in the same view and reveal the button, which reloads the bundled page and
 * hides itself. The WebView is destroyed once the frame leaves its window.
 */
package com.alibaba.lite.splash;

import android.content.Context;

import com.alibaba.lite.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.util.Handler_;

public class PrivacyWebView extends FrameLayout {
    private WebView mWebView;
    private ImageView mBack;

    public PrivacyWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflated without attaching, then added at the end with match_parent size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.privacy_web_view, this, false);
        mBack = view.findViewById(R.id.privacy_back);
        mWebView = view.findViewById(R.id.privacy_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/privacy_guide.html");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links not starting with "http" are dropped, because the method returns true in
                // every case and so the WebView never navigates on its own.
                if (view != null && !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    view.loadUrl(url);
                    // The back button appears 100 ms after the load starts.
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBack.setVisibility(VISIBLE);
                        }
                    }, 100);
                }
                return true;

            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl("file:///android_asset/privacy_guide.html");
                mBack.setVisibility(GONE);
            }
        });
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // Once detached, e.g. when its dialog closes, this view's WebView is destroyed and the
            // view cannot be shown again.
            mWebView.destroy();
        }
    }
}
