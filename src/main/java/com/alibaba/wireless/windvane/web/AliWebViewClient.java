/*
 * Connects a UC-based WindVane web view to AliWebMonitor reporting and to the app's URL and
 * resource interceptors. onPageStarted records the start time and the web view id. onPageFinished
 * records the end time, logs the cost, hides the loading view through the current AliWVHandler and
 * injects DOM-end scripts. updateState runs in the start, finish and error callbacks and sets the
 * scene and preload flag that later monitor calls carry. Resource requests try the superclass
 * response first (reported as "zcache"), then each interceptor in turn, and each hit or miss is
 * reported through didFetchLocalResource.
 */
package com.alibaba.wireless.windvane.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.webview.IPreRenderWebView;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.windvane.core.AliWVHandler;
import com.alibaba.wireless.windvane.intercept.AliResInterceptorManager;
import com.alibaba.wireless.windvane.intercept.AliUrlInterceptorManager;
import com.alibaba.wireless.windvane.intercept.IResourceInterceptor;
import com.alibaba.wireless.windvane.intercept.IUrlLoadingInterceptor;
import com.alibaba.wireless.windvane.monitor.AliWebMonitor;
import com.alibaba.wireless.windvane.refreshLayout.RefreshSuccessEvent;
import com.alibaba.wireless.windvane.script.AliWVGlobalScriptsManager;
import com.alibaba.wireless.windvane.util.UriUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Collection;

import de.greenrobot.event.EventBus;

public class AliWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "AliWebViewClient";
    /**
     * onPageStarted sets mBeginTime and onPageFinished sets mEndTime; both start at 0.
     */
    private long mBeginTime = 0;
    private long mEndTime = 0;
    /**
     * Hash code of the first web view seen by onPageStarted or didFetchLocalResource; once set it
     * is kept for the client's lifetime.
     */
    private String mWebViewId;
    /**
     * Stays "Normal" until updateState sets "PHA" or "PreLoad"; nothing here sets it back to
     * "Normal".
     */
    private String mScene = "Normal";
    private boolean isPreLoad = false;

    public AliWebViewClient(Context context) {
        super(context);
    }

    /**
     * End minus begin in milliseconds, read in onPageFinished after mEndTime is set; for example,
     * begin 1000 and end 1750 give 750.
     */
    public long getPageCostTime() {
        return mEndTime - mBeginTime;
    }

    /**
     * Hands the URL to each interceptor registered with AliResInterceptorManager at the time of
     * the call.
     */
    public void setMainFrameUrl(String url) {
        Collection<IResourceInterceptor> interceptors =
                AliResInterceptorManager.getInstance().getInterceptors();
        for (IResourceInterceptor interceptor : interceptors) {
            interceptor.setMainFrameUrl(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
         // Interceptors are asked in collection order, and the first one that returns true
         // consumes the load, so later ones are not asked; if none does, the superclass decides.
         Collection<IUrlLoadingInterceptor> interceptors = AliUrlInterceptorManager.getInstance().getInterceptors();
            for (IUrlLoadingInterceptor interceptor : interceptors){
                if(interceptor.shouldOverrideUrlLoading(webView, url)){
                    return true;
                }
            }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Sends message code 19 to the handler that AliWebViewCommonActivity made current; if no
     * handler is current, nothing is sent.
     */
    private void hideNewLoading() {
        Handler mHandler = AliWVHandler.Manager.getCurrent();
        if (mHandler == null){
            return;
        }
        Message message = Message.obtain();
        message.what = 19;
        mHandler.sendMessage(message);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        updateState(webView);
        String title = "";
        // A destroyed view reports a null title instead of being asked for getTitle.
        if (webView.isDestroied()){
            title = null;
        } else {
            title = webView.getTitle();
        }
        AliWebMonitor.INSTANCE().webviewLoadFinished(s, title, mScene , String.valueOf(webView.hashCode()), isPreLoad);
        hideNewLoading();
        if (webView instanceof AliWebView) {
            AliWebView aliWebView = (AliWebView) webView;
            // Boolean.parseBoolean treats only "true", in any case, as true, so a missing or other
            // value posts no RefreshSuccessEvent.
            String pullDownToRefresh = UriUtils.getQueryParameter(s, "pullDownToRefresh");
            if (Boolean.parseBoolean(pullDownToRefresh)) {
                EventBus.getDefault().post(new RefreshSuccessEvent());
            }
            aliWebView.evaluateJavascript(AliWVGlobalScriptsManager.getScriptsOnDomEnd(aliWebView.getCurrentContext(), s));
        }
        // Set after the monitor call and the script injection, so the logged cost includes that
        // work.
        mEndTime = System.currentTimeMillis();
        long pageCostTime = getPageCostTime();
        Log.i(TAG, AliWebViewClient.this + " AliWebViewClient onPageFinished url: " + s + " total time : " + pageCostTime);
        String getData = "getData";
        Log.i(getData, "页面耗时 " + pageCostTime);
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // webID is passed to the monitor for this load, while mWebViewId keeps only the first id
        // ever seen.
        String webID = String.valueOf(webView.hashCode());
        if(mWebViewId == null){
            mWebViewId = webID;
        }
        updateState(webView);
        if(webView instanceof AliWebView){
            AliWebView aliWebView = (AliWebView)webView;
            aliWebView.setProgress(0);
            // The start event uses the view's own scene, not mScene, which the finish and error
            // events use.
            String scene = aliWebView.getScene();
            AliWebMonitor.INSTANCE().webviewStartLoad(s, scene, webID, isPreLoad);
        }
        mBeginTime = System.currentTimeMillis();
        Log.i(TAG, AliWebViewClient.this + " AliWebViewClient onPageStarted url: " + s + " begin time: " + mBeginTime);
        super.onPageStarted(webView, s, bitmap);
    }

    /**
     * The exact PHA class name takes precedence even if that view is also an IPreRenderWebView; a
     * view that matches neither case leaves mScene and isPreLoad as the last call set them.
     */
    private void updateState(WebView view) {
        // PHA web views are matched by class name
        if("com.alibaba.wireless.windvane.pha.webview.PHAWVUCWebView".equals(view.getClass().getName())){
            mScene = "PHA";
        }else {
            if(view instanceof IPreRenderWebView){
                isPreLoad = ((IPreRenderWebView)view).isPreRender();
                mScene = "PreLoad";
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest
    ) {
        // A non-null superclass response is reported under "zcache" and returned without
        // consulting any interceptor.
        WebResourceResponse response = super.shouldInterceptRequest(webView, webResourceRequest);
        if(response != null){
            didFetchLocalResource(webView, webResourceRequest, true, "zcache");
            return response;
        }else {
            didFetchLocalResource(webView, webResourceRequest, false, "zcache");
        }
            Collection<IResourceInterceptor> interceptors =
                    AliResInterceptorManager.getInstance().getInterceptors();
            // Only interceptors that claim the request produce a response; the first non-null one
            // is returned, and a null one is reported as a miss under that interceptor's key
            // before the loop moves on. If every interceptor misses, null is returned.
            for (IResourceInterceptor interceptor : interceptors) {
                if (interceptor.shouldInterceptRequest(webView, webResourceRequest)) {
                    WebResourceResponse result =
                            interceptor.doInterceptRequest(webView, webResourceRequest);

                    if (result != null) {
                        didFetchLocalResource(webView, webResourceRequest, true, interceptor.getKey());
                        return result;
                    }else {
                        didFetchLocalResource(webView, webResourceRequest, false, interceptor.getKey());
                    }
                }
        }
        return null;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Refreshes mScene and isPreLoad before they go into the failure report.
        updateState(webView);
        String title = webView.getTitle();
        // The failing URL is passed first and the description third.
        AliWebMonitor.INSTANCE().webviewLoadFailed(failingUrl, title, description, mScene, String.valueOf(webView.hashCode()), isPreLoad);
        Log.i(TAG, "AliWebViewClient onReceivedError" );
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Log.i(TAG, "AliWebViewClient onReceivedSslError" );
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    /**
     * Delegates straight to the superclass, so interceptor reporting applies only to the
     * WebResourceRequest overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s){
        return super.shouldInterceptRequest(webView, s);
    }

    /**
     * Fills mWebViewId if it is still unset, then records the start of the intercept and its
     * outcome for the request URL. shouldIntercept is true when a response was found.
     */
    public void didFetchLocalResource(WebView webView, WebResourceRequest webResourceRequest, boolean shouldIntercept, String scene) {
        if (mWebViewId == null && webView != null) {
            mWebViewId = String.valueOf(webView.hashCode());
        }
        AliWebMonitor.INSTANCE().beginUrlIntercept(webResourceRequest.getUrl().toString(), mWebViewId);
        AliWebMonitor.INSTANCE().didFetchLocalResource(webResourceRequest.getUrl().toString(), shouldIntercept, scene, mWebViewId);
    }

}
