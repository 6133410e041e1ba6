/*
 * Gives the PHA JS bridge a WindVane plugin manager that is bound to DummyWVWebView, an IWVWebView
 * with no real view. Plugin events sent through the dummy's fireEvent become "call" messages for
 * the app worker. Most other web view operations do nothing or return empty values. onDestroy
 * releases the manager and clears both fields, so the getters return null after it.
 */
package com.alibaba.wireless.windvane.pha.jsbridge;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IUrlFilter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.jsbridge.IJSWebViewContext;

public class TBJSWebViewContext implements IJSWebViewContext {
  /**
   * Set to null by onDestroy, so callers must check the getter's result after destruction.
   */
  private WVPluginEntryManager mEntryManager;

  private IWVWebView mWVWebView;

  /**
   * The dummy web view must be created first, because the plugin manager is built with it and the
   * app controller's context.
   */
  public TBJSWebViewContext(AppController appController) {
    this.mWVWebView = new TBJSWebViewContext.DummyWVWebView(appController);
    this.mEntryManager = new WVPluginEntryManager(appController.getContext(),mWVWebView);
  }

  @Override
  public void onDestroy() {
    // The null check makes a second onDestroy call harmless.
    if(this.mEntryManager != null) {
      this.mEntryManager.onDestroy();
      this.mEntryManager = null;
    }
    this.mWVWebView = null;
  }

  public WVPluginEntryManager getWVPluginEntryManager() {
      return this.mEntryManager;
  }

  public IWVWebView getWVWebView() {
    return this.mWVWebView;
  }

  /**
   * Its URL comes from the app manifest, its context comes from the app controller, and its events
   * go to the app worker.
   */
  private static class DummyWVWebView implements IWVWebView, IUrlFilter {
    private AppController mAppController;

    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private String mDataOnActive = null;

    public DummyWVWebView(AppController appController) {
      this.mAppController = appController;
    }

    @Override
    public String getUrl(){
      // The URL reported to plugins is the manifest URI, not a loaded page.
      return mAppController.getManifestUri().toString();
    }

    @Override
    public void fireEvent(String funcName, String data) {
      // For example, fireEvent("foo", "{\"a\":1}") sends
      // {"msgType":"call","func":"foo","param":{"a":1}}, because data is parsed as JSON rather
      // than sent as text.
      JSONObject message = new JSONObject();
      message.put("msgType", "call");
      message.put("func", funcName);
      message.put("param", JSONObject.parse(data));
      // With no app worker, the event is built and then dropped silently.
      if (this.mAppController.getAppWorker() != null) {
          this.mAppController.getAppWorker().callJS(message);
      }
    }

    @Override
    public String getDataOnActive() {
        return mDataOnActive;
    }

    @Override
    public void setDataOnActive(String data) {
      mDataOnActive = data;
    }

    @Override
    public void addJsObject(String s, Object o) {
      return;
    }

    @Override
    public boolean allowAllOpen() {
      return false;
    }

    @Override
    public boolean back() {
      return false;
    }

    @Override
    public boolean canUseGlobalUrlConfig() {
      return false;
    }

    @Override
    public boolean canUseUrlConfig() {
      return false;
    }

    @Override
    public void clearCache() {
      return;
    }

    @Override
    public void evaluateJavascript(String jsService) {
      return;
    }

    @Override
    public void evaluateJavascript(String jsService, ValueCallback<String> valueCallback) {
      return;
    }

    @Override
    public Object getJsObject(String s) {
      return null;
    }

    @Override
    public int getPageLoadedCount() {
      return 0;
    }

    @Override
    public View getView() {
      // With no real view, plugins that need one get null.
      return null;
    }

    @Override
    public void hideLoadingView() {
      return;
    }

    @Override
    public void loadUrl(String s) {
      return;
    }

    @Override
    public void refresh() {
      return;
    }

    @Override
    public void setAllowAllOpen(boolean b) {
      return;
    }

    @Override
    public void setGlobalUrlConfigSwitch(boolean b) {
      return;
    }

    @Override
    public void setUrlConfigSwitch(boolean b) {
      return;
    }

    @Override
    public void setUserAgentString(String ua) {
      return;
    }

    @Override
    public String getUserAgentString() {
      // An empty user agent, and setUserAgentString above does not change it.
      return "";
    }

    @Override
    public void showLoadingView() {
      return;
    }

    @Override
    public android.content.Context _getContext() {
      // Unlike getContext below, this returns null.
      return null;
    }

    @Override
    public boolean _post(Runnable runnable) {
      // The runnable is never run, and false tells the caller it was not posted.
      return false;
    }

    @Override
    public android.content.Context getContext() {
      return mAppController.getContext();
    }
  }
}
