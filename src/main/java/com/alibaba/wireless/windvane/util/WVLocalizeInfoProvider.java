/*
 * Supplies the language and region codes for pages; the Default constant always answers "zh" and
 * "CN", and WVUserAgentHelper uses it to build the x-i18n tag of the user agent.
 */
package com.alibaba.wireless.windvane.util;

public interface WVLocalizeInfoProvider {
  WVLocalizeInfoProvider Default = new WVLocalizeInfoProvider() {
    @Override
    public String getLanguageCode() {
      return "zh";
    }

    @Override
    public String getRegionCode() {
      return "CN";
    }
  };

  String getLanguageCode();
  String getRegionCode();
}
