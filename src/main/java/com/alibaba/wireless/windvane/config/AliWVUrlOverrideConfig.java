/*
 * Holds config that decides whether a page is closed after a URL override and whether the WVUI
 * dialog bridge is used. updateConfig parses two JSON arrays from a string map: full URLs without
 * their query, and hosts. closeAfterOverride matches a page URL against both arrays. The single
 * instance is created by the holder class on the first getInstance call.
 */
package com.alibaba.wireless.windvane.config;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AliWVUrlOverrideConfig {

    /**
     * Each list stays null until a non-empty string parses as a JSON array; a malformed string
     * leaves the previous value in place.
     */
    private JSONArray mCloseAfterOverrideUrlsByUrl = null;
    private JSONArray mCloseAfterOverrideUrlsByHost = null;
    private String mUseWVUIDialogJsb = null;

    private AliWVUrlOverrideConfig() {
    }

    public static AliWVUrlOverrideConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * An empty or null map changes nothing; a missing list key keeps that list unchanged.
     */
    void updateConfig(Map<String, String> configs) {

        if (null == configs || configs.isEmpty()) {
            return;
        }

        String configStr = configs.get("closeAfterOverrideUrlsByUrl");

        if (configStr != null && !configStr.isEmpty()) {
            try {
                mCloseAfterOverrideUrlsByUrl = JSONObject.parseArray(configStr);
            } catch (JSONException e) {
            }
        }

        configStr = configs.get("closeAfterOverrideUrlsByHost");
        if (null != configStr && !configStr.isEmpty()) {
            try {
                mCloseAfterOverrideUrlsByHost = JSONObject.parseArray(configStr);
            } catch (JSONException e) {
            }
        }

        // Unlike the lists, this value is overwritten on every non-empty update and becomes null
        // when the key is absent.
        mUseWVUIDialogJsb = configs.get("useWVUIDialogJsb");
    }

    public boolean closeAfterOverride(String pageUrl) {
        if (null != pageUrl && !pageUrl.isEmpty()) {

            Uri uri = Uri.parse(pageUrl);

            String host = Uri.parse(pageUrl).getHost();
            String urlWithoutQuery = uri.buildUpon().clearQuery().build().toString();

            if (null != this.mCloseAfterOverrideUrlsByUrl && mCloseAfterOverrideUrlsByUrl.contains(urlWithoutQuery)) {
                return true;
            } else if (null != this.mCloseAfterOverrideUrlsByHost && mCloseAfterOverrideUrlsByHost.contains(host)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only the exact string "true" enables it; "TRUE" or null gives false.
     */
    public boolean useWVUIDialogJsb() {
        return "true".equals(mUseWVUIDialogJsb);
    }


    private static final class InstanceHolder {
        static final AliWVUrlOverrideConfig instance = new AliWVUrlOverrideConfig();
    }
}
