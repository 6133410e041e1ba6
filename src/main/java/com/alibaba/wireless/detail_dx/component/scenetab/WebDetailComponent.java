/*
 * Inflates a layout holding an AliWebView, configures it for DOM storage, JavaScript, caching and
 * zoomable wide-viewport rendering, then loads a fixed URL. All setup happens inside createView,
 * and data passed to bindData only goes to the base class without changing the page shown.
 */
package com.alibaba.wireless.detail_dx.component.scenetab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.nestedview.MyWebViewClient;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.data.ComponentData;
import com.alibaba.wireless.windvane.web.AliWebView;

public class WebDetailComponent extends RocUIComponent<ComponentData> {
    /**
     * Set in createView and null before it runs, which refreshUI checks for.
     */
    private AliWebView mExtendedWebView;

    public WebDetailComponent(Context context){
        super(context);
    }
    @Override
    public View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.detail_component_layout, null);
        mExtendedWebView = view.findViewById(R.id.webview);
        // Calling refreshUI right after the lookup means each createView call applies the settings
        // and reloads the page.
        refreshUI();
        return view;
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);
    }

    private void refreshUI() {
        if(mExtendedWebView != null){

            mExtendedWebView.getSettings().setDomStorageEnabled(true);
            mExtendedWebView.getSettings().setJavaScriptEnabled(true);
            mExtendedWebView.getSettings().setAppCacheEnabled(true);
            mExtendedWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            mExtendedWebView.getSettings().setUseWideViewPort(true);
            mExtendedWebView.getSettings().setLoadWithOverviewMode(true);
            mExtendedWebView.getSettings().setSupportZoom(true);
            mExtendedWebView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            mExtendedWebView.getSettings().setDisplayZoomControls(false);

            mExtendedWebView.setWebViewClient(new MyWebViewClient(mContext));

            // Passing null removes any long-click listener from the core view.
            mExtendedWebView.getCoreView().setOnLongClickListener(null);

            String url = "https://g.alicdn.com/takla-group/app-detail/detail/p/index.html?url=https://itemcdn.tmall.com/1688offer/icossTB1_lwm7YY1gK0jSZTEXXXDQVXa&__offerKey__=638304675015";
            mExtendedWebView.loadUrl(url);
            // Asks parent views not to intercept touch events, so gestures reach the web view.
            mExtendedWebView.requestDisallowInterceptTouchEvent(true);
        }

    }

}
