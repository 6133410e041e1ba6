package com.taobao.taolive.sdk.business.detail;

/**
 * What a floating video shows under it once loaded (its selling point).
 */
public class AliFloatExtraVideoData {
    public String highlights;
}
