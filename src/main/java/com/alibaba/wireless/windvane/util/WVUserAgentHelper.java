/*
 * Builds the WebView user agent by appending app identity tags to a default agent string. The
 * setters store the app tag, version and TTID in static fields. initBaseInfo fills any still
 * missing from the package info, GlobalConfig and fixed fallbacks, but it runs only when the
 * identity block is actually added.
 */
package com.alibaba.wireless.windvane.util;

import android.taobao.windvane.config.GlobalConfig;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;

public class WVUserAgentHelper {
  private static String sAppTag;
  private static String sAppVersion;
  private static String sTTID;

  public static void setAppTag(String appTag) {
    WVUserAgentHelper.sAppTag = appTag;
  }

  public static void setAppVersion(String appVersion) {
    WVUserAgentHelper.sAppVersion = appVersion;
  }

  public static void setTTID(String ttid) {
    WVUserAgentHelper.sTTID = ttid;
  }

  /**
   * A null or empty default becomes "", which still receives the full identity block because it
   * lacks "AliApp".
   */
  public static String getUserAgent(String defaultUserAgent) {
    if (TextUtils.isEmpty(defaultUserAgent)) {
      defaultUserAgent = "";
    }
    StringBuilder builder = new StringBuilder();
    builder.append(defaultUserAgent);
    // 保持AliApp User-Agent标签的一致性
    if (!defaultUserAgent.contains("AliApp") ||
      (!TextUtils.isEmpty(sAppTag) && !defaultUserAgent.contains(sAppTag))) {
      initBaseInfo();
      // 阿里集团认证定义
      builder.append(" AliApp(");
      builder.append(sAppTag);
      builder.append("/");
      builder.append(sAppVersion);
      builder.append(")");
      // UC认证定义
      if (!defaultUserAgent.contains("UCBS")) {
        builder.append(" UCBS/2.11.1.1");
      }
      // TTID
      if (!defaultUserAgent.contains("TTID") && !TextUtils.isEmpty(sTTID)) {
        builder.append(" TTID/");
        builder.append(sTTID);
      }
      // WindVane
      if (!defaultUserAgent.contains("WindVane")) {
        builder.append(" WindVane/8.5.0");
      }
    }

    // Always appended, even on the early path, so passing this method's own output back in adds
    // the suffix a second time; the codes always come from Default, not from the device locale.
    builder.append(" A2U/x")
      .append(" x-i18n/")
      .append(WVLocalizeInfoProvider.Default.getLanguageCode())
      .append("-")
      .append(WVLocalizeInfoProvider.Default.getRegionCode());

    return builder.toString();
  }

  private static void initBaseInfo() {
    // For this package, the tag and version are overwritten on every call, replacing any values
    // set through the setters.
    if ("com.alibaba.wireless".equals(AppUtil.getPackageName())) {
      sAppTag = "1688";
      sAppVersion = AppUtil.getVersionName();
    }
    // Each field falls back in turn: GlobalConfig first, then a fixed value, so sAppTag and
    // sAppVersion are non-null afterwards while sTTID may stay null.
    if (sAppTag == null) {
      sAppTag = GlobalConfig.getInstance().getAppTag();
    }
    if (sAppTag == null) {
      sAppTag = "1688";
    }
    if (sAppVersion == null) {
      sAppVersion = GlobalConfig.getInstance().getAppVersion();
    }
    if (sAppVersion == null) {
      sAppVersion = "99.9.9.8";
    }
    if(sTTID == null) {
      sTTID = GlobalConfig.getInstance().getTtid();
    }
  }
}
