/*
 * Process-wide holder for the search bar's current hint text, tracking info and hot-word object,
 * reached through a lazily created singleton. Besides plain getters and setters, it packs the
 * tracking info and word into a click payload. It also builds the word's search URL by merging
 * query overrides from the word's tag config.
 */
package com.alibaba.wireless.widget.title;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HintManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HintManager sInstance;

    private String hint = "";
    private JSONObject trackInfo;
    private JSONObject word;

    public static HintManager getInstance() {
        if (sInstance == null) {
            synchronized (HintManager.class) {
                if (sInstance == null) {
                    sInstance = new HintManager();
                }
            }
        }
        return sInstance;
    }

    public String getHint() {
        return hint;
    }

    public JSONObject getTrackInfo() {
        return trackInfo;
    }

    /**
     * Builds a new object on each call, holding the current trackInfo and word.
     */
    public JSONObject getSearchBtnClickInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trackInfo", trackInfo);
        jsonObject.put("word", word);
        return jsonObject;
    }

    public void setTrackInfo(JSONObject trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Example: url search?q=x&p=1 with urlSuffix p=2&f=3 gives q=x, then p=2, then f=3 appended.
     * Suffix pairs lacking a value are skipped, a later duplicate key wins, and added keys follow
     * HashMap order. Returns an empty string when there is no word or url, and the url unchanged
     * when there is no usable suffix.
     */
    public String getWordSearchUrl() {
        if (word == null || !word.containsKey("url") || TextUtils.isEmpty(word.getString("url"))) {
            return "";
        }
        String[] params = null;
        if (word.containsKey("tagConfig")) {
            JSONObject tagConfigJsonObject = word.getJSONObject("tagConfig");
            if (tagConfigJsonObject != null && tagConfigJsonObject.containsKey("urlSuffix") &&
                    !TextUtils.isEmpty(tagConfigJsonObject.getString("urlSuffix"))) {
                params = tagConfigJsonObject.getString("urlSuffix").split("&");
            }
        }
        StringBuilder urlSb = new StringBuilder(word.getString("url"));

        if (params == null || params.length == 0) {
            return urlSb.toString();
        }

        Map<String, String> paramMap = new HashMap<>();
        for (String param : params) {
            String[] pair = param.split("=");
            if (pair.length >= 2) {
                paramMap.put(pair[0], pair[1]);
            }
        }

        Uri uri = Uri.parse(urlSb.toString());
        Uri.Builder builder = uri.buildUpon().clearQuery();
        // Uri reports each name once and getQueryParameter returns its first value, so a repeated
        // query parameter comes back only once.
        for (String paramName : uri.getQueryParameterNames()) {
            String paramValue = uri.getQueryParameter(paramName);
            if (!paramMap.containsKey(paramName)) {
                builder.appendQueryParameter(paramName, paramValue);
            } else {
                builder.appendQueryParameter(paramName, paramMap.get(paramName));
                paramMap.remove(paramName);
            }
        }

        for (String newParamName : paramMap.keySet()) {
            String newParamValue = paramMap.get(newParamName);
            builder.appendQueryParameter(newParamName, newParamValue);
        }
        return builder.toString();
    }

    public void setWord(JSONObject word){
        this.word = word;
    }
}
