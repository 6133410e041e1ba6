/*
 * Holds the language code of a language switch, set by the constructor and read with
 * getLanguageCode.
 */
package com.alibaba.wireless.util.globalSetting;

/**
 * 语言切换，发送参数
 */

public class LanguageChangeEvent {
    String languageCode;

    public LanguageChangeEvent(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
