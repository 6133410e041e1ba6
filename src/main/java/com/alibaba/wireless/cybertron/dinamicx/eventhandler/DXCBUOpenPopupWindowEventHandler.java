/*
 * Opens a popup page in response to a DinamicX event, taking a URL as the first argument. The URL
 * is URL-encoded and attached as the contentUrl query parameter of a fixed popup page address,
 * then opened with Navn from the hosting Activity. getActivityContext finds that Activity from the
 * UI component's context: it takes an Activity directly, or unwraps one from a ComponentContext's
 * PageContext or from a PageContext's base context. A missing argument, component or Activity, or
 * an empty URL, ends the call without navigating.
 */
package com.alibaba.wireless.cybertron.dinamicx.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.roc.component.ComponentContext;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * 打开弹窗组件eventHander
 */

public class DXCBUOpenPopupWindowEventHandler extends DXAbsEventHandler{

  public static final long DX_EVENT_CBUOPENPOPUPWINDOW = -5605900953409060086L;

  @Override
  public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
    super.prepareBindEventWithArgs(objects, dxRuntimeContext);
  }

  @Override
  public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {

    if (objects == null || objects.length <= 0){
      return;
    }

    final Activity activity;
    if (dxRuntimeContext.getDxUserContext() instanceof DinamicContext ) {
      final DinamicContext userContext = (DinamicContext)dxRuntimeContext.getDxUserContext();
      if (userContext != null){
        // A null first argument becomes a null href, which the isEmpty check below rejects.
        String href = objects[0] == null ? null : objects[0].toString();
        RocUIComponent uiComponent = userContext.getUiComponent();
        if (uiComponent == null){
          return ;
        }
        activity = getActivityContext(uiComponent.mContext);
        if (activity == null) {
          return ;
        }
        if (TextUtils.isEmpty(href)) {
          return ;
        }
        Uri.Builder builder = Uri.parse("http://popups.m.1688.com/index.htm").buildUpon();
        // appendQueryParameter percent-encodes the value that encode() has already encoded. For
        // example, a space becomes "+" in encode() and then "%2B" in the built URI, so the href
        // arrives encoded twice.
        builder.appendQueryParameter("contentUrl", encode(href));
        Navn.from(activity).to(builder.build());
      }
    }
  }

  /**
   * 编码url
   */
  private static String encode(String url){
    // Null or empty input gives null; handleEvent only passes non-empty strings.
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    String encodeUrl = null;
    try {
      // UTF-8 is a charset that every Java platform must support, so the catch branch, which
      // returns null, is not expected to run.
      encodeUrl = URLEncoder.encode(url, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return encodeUrl;
  }

  /**
   * 获取上下文
   */
  private Activity getActivityContext(Context context){

    // The checks run in order: a direct Activity, then a ComponentContext's page context, then a
    // PageContext's own base context. Anything else, including null, gives null.
    if (context instanceof Activity) {
      return (Activity)context;
    }

    if (context instanceof ComponentContext) {
      PageContext pageContext = ((ComponentContext)context).getPageContext();
      if (pageContext != null && pageContext.getBaseContext() instanceof  Activity){
        return (Activity)pageContext.getBaseContext();
      }
    }

    if (context instanceof PageContext) {
      PageContext pageContext = (PageContext)context;
      Context contexts = pageContext.getBaseContext();
      if (contexts instanceof Activity){
        return (Activity)contexts;
      }
    }

    return null;
  }

}
