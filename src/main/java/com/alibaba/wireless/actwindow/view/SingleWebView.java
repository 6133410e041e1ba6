/*
 * A web view meant to load one page: loadUrl forwards only the first URL it receives, and hasLoad
 * reports whether that has happened. Each time the view is attached to a window, it fires a
 * SingleWebAttach event whose JSON carries the last URL given to setCurrentUrl. setOuterContext
 * moves the view to a new host context by rebasing MutableContextWrapper instances where present
 * instead of replacing them.
 */
package com.alibaba.wireless.actwindow.view;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.wireless.ut.extra.webtrace.PopHybrid;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.Map;

public class SingleWebView extends AliWebView implements PopHybrid {

  private String mCurrentUrl = "";
  private boolean hasLoadUrl = false;

  public SingleWebView(Context context) {
    super(context);
  }

  public SingleWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SingleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SingleWebView(Context context, Map<String, String> params) {
    super(context, params);
  }

  private String getAttachData() {
    // Builds the JSON by string concatenation: with mCurrentUrl "page.html" the data is {
    // "currentUrl": "page.html" }, and with a null or empty URL it is {}.
    return TextUtils.isEmpty(mCurrentUrl) ? "{}" : "{ \"currentUrl\": \"" + mCurrentUrl + "\" }";
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    fireEvent("SingleWebAttach", getAttachData());
  }

  @Override
  public void setOuterContext(Context context) {

    // 替换外部context，UC内核下同时替换WebView自身的context
    if (this.context instanceof MutableContextWrapper) {
      ((MutableContextWrapper) this.context).setBaseContext(context);
    } else {
      this.context = context;
    }

    // Under the UC kernel, the view's own context from getContext is also rebased, so the view
    // itself follows the new outer context.
    if (WVCore.getInstance().isUCSupport() && getContext() instanceof MutableContextWrapper) {
      ((MutableContextWrapper) getContext()).setBaseContext(context);
    }
  }

  public void setCurrentUrl(String currentUrl) {
    this.mCurrentUrl = currentUrl;
  }

  @Override
  public void loadUrl(String url) {
    // Once hasLoadUrl is true, every later call is dropped, even one with a different URL; the
    // flag is set only after super.loadUrl returns.
    if (!hasLoadUrl) {
      super.loadUrl(url);
      hasLoadUrl = true;
    }
  }

  public boolean hasLoad() {
    return hasLoadUrl;
  }

}
