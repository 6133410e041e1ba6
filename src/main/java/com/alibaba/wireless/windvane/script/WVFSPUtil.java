/*
 * Decides whether the FSP algorithm script should be injected into a page, and supplies that
 * script. enableFSP is called by the DOM-start provider in AliWVGlobalScriptsManager, which then
 * calls getScripts only when it returns true.
 */
package com.alibaba.wireless.windvane.script;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.export.script.FSPAlgorithmScript;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.config.SamplingConfig;
import com.taobao.monitor.impl.util.PageUtils;

public class WVFSPUtil {
  /**
   * FSP算法相关
   * 打开时机 白名单页面 & Activity 中 & 当前白名单
   */
  public static boolean enableFSP(Context context) {
    // In debug builds this returns true before the context type is checked, so non-Activity
    // contexts are enabled there too.
    if (Global.isDebug()) {
      // 调试期间，默认打开
      return true;
    }
    // Catching Throwable rather than Exception also turns linkage errors from absent monitoring
    // classes into a plain false.
    try {
      if (!(context instanceof Activity)) {
        return false;
      }
      String pageName = PageUtils.getPageName(context);
      // Enabled when the global page-load flag is set, or when the sampling config lists this
      // Activity's page name.
      return DynamicConstants.needPageLoad || SamplingConfig.inPage(pageName);
    } catch (Throwable e) {
      Log.w("WVFSPUtil", "enableFSP: [applicationmonitor_impl] not found, return false by default.");
      return false;
    }
  }

  public static String getScripts() {
    return FSPAlgorithmScript.getFSPAlgorithmScript();
  }
}
