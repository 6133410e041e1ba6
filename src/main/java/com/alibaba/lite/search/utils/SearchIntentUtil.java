/*
 * Reads and writes string extras for search routing, such as keyword and tab code, on an Intent or
 * on the current Intent of an Activity context. Lookups never throw for missing values:
 * getValueByIntent falls back to "" and getTabCodeByUrl to "productTab". getKey tries three extra
 * names in turn and URL-decodes the first hit. resetIntent carries search and filter extras from
 * one Intent to another and re-encodes the keyword on the way.
 */
package com.alibaba.lite.search.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 获取路由中字段的工具类
 */
public class SearchIntentUtil {


    private SearchIntentUtil() {
        /**
         * 工具类禁止实例化
         */
    }

    public static String getTabCodeByUrl(String url) {
        String tabCode;
        try {
            Uri uri = Uri.parse(url);
            String key = uri.getQueryParameter("tabCode");
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        } catch (Exception e) {
        }
        tabCode = "productTab";
        return tabCode;
    }

    /**
     * Only an Activity supplies an Intent here; any other Context, a null Intent or an empty extra
     * gives "", never null, so callers can test with isEmpty alone.
     */
    public static String getValueByIntent(Context context, String key) {
        if (context instanceof Activity) {
            Intent detailIntent = ((Activity) context).getIntent();
            if (detailIntent != null && !TextUtils.isEmpty(detailIntent.getStringExtra(key))) {
                return detailIntent.getStringExtra(key);
            }
        }
        return "";
    }

    public static String getValueByIntent(Intent detailIntent, String key) {
        if (detailIntent != null && !TextUtils.isEmpty(detailIntent.getStringExtra(key))) {
            return detailIntent.getStringExtra(key);
        }
        return "";
    }

    /**
     * Writes into the Activity's current Intent in place, so later getValueByIntent calls on the
     * same Activity see the value; a non-Activity context is ignored silently.
     */
    public static void setValueToIntent(Context context, String key, String value){
        if (context instanceof Activity) {
            Intent detailIntent = ((Activity) context).getIntent();
            if (detailIntent != null) {
                detailIntent.putExtra(key, value);
            }
        }
    }
    /**
     * 获取keyword
     *
     * @param context 上下文
     * @return 具体的关键字
     */
    public static String getKey(Context context) {
        // Takes the first non-empty value among key, keyword and keywords; if all three are empty
        // the result is "".
        String key = getValueByIntent(context, "key");
        if (TextUtils.isEmpty(key)) {
            key = getValueByIntent(context, "keyword");
        }

        if (TextUtils.isEmpty(key)) {
            key = getValueByIntent(context, "keywords");
        }

        // A malformed escape such as "%zz" makes decode throw, and the catch then returns the
        // value undecoded; e.g. "a%20b" becomes "a b".
        try {
            key = URLDecoder.decode(key, "UTF-8");
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * 获取类目
     *
     * @param context 上下文
     * @return 具体的类目标识
     */
    public static String getTabCode(Context context) {
        return getValueByIntent(context, "tabCode");
    }


    /**
     * 获取keyword
     *
     * @param detailIntent detailIntent
     * @return 具体的关键字
     */
    public static String getKey(Intent detailIntent) {
        // Unlike the Context overload, this reads getStringExtra directly, so detailIntent must be
        // non-null; with none of the three extras present, key stays null, decode throws, the
        // exception is swallowed and null is returned.
        String key = detailIntent.getStringExtra("key");
        if (TextUtils.isEmpty(key)) {
            key = detailIntent.getStringExtra("keyword");
        }
        if (TextUtils.isEmpty(key)) {
            key = detailIntent.getStringExtra("keywords");
        }
        try {
            key = URLDecoder.decode(key, "UTF-8");
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * Does nothing when oldIntent has no extras; otherwise each listed filter extra that is
     * missing or empty in the old bundle first gets a default, "0" for priceH, priceL and trade
     * and "" for the rest.
     */
    public static void resetIntent(Intent oldIntent, Intent newIntent){
        Bundle bundle = oldIntent.getExtras();
        if (bundle !=null) {
            if (TextUtils.isEmpty(bundle.getString("city"))){
                newIntent.putExtra("city", "");
            }
            if (TextUtils.isEmpty(bundle.getString("category"))){
                newIntent.putExtra("category", "");
            }
            if (TextUtils.isEmpty(bundle.getString("sale"))){
                newIntent.putExtra("sale", "");
            }
            if (TextUtils.isEmpty(bundle.getString("feature"))){
                newIntent.putExtra("feature", "");
            }
            if (TextUtils.isEmpty(bundle.getString("province"))){
                newIntent.putExtra("province", "");
            }
            if (TextUtils.isEmpty(bundle.getString("priceH"))){
                newIntent.putExtra("priceH", "0");
            }
            if (TextUtils.isEmpty(bundle.getString("priceL"))){
                newIntent.putExtra("priceL", "0");
            }
            if (TextUtils.isEmpty(bundle.getString("trade"))){
                newIntent.putExtra("trade", "0");
            }
            if (TextUtils.isEmpty(bundle.getString("commonFiltId"))){
                newIntent.putExtra("commonFiltId", "");
            }
            if (TextUtils.isEmpty(bundle.getString("quickFiltId"))){
                newIntent.putExtra("quickFiltId", "");
            }
            // The whole old bundle is copied after the defaults, so any key present in it, even
            // with an empty value, overwrites the default just written; only keys absent from the
            // bundle keep their default.
            newIntent.putExtras(bundle);
            // The keyword is read back decoded and then re-encoded, so an old "key" of "a%20b"
            // decodes to "a b" and is stored as "a+b" under all three names.
            String key = getKey(oldIntent);
            if (key != null) {
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(key)) {
                newIntent.putExtra("key", key);
                newIntent.putExtra("keyword", key);
                newIntent.putExtra("keywords", key);
            }
        }
    }
}
