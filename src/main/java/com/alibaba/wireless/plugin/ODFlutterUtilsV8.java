/*
 * Opens the offer detail SKU pop-up. It picks a URL from the offer's global data or a built-in
 * default, adds offer and action parameters to the content address embedded in that URL, and shows
 * the result in a PopPageWindow. The same single instance also holds per-offer state: temporary
 * data, a business key and one cached multi-spec selection. Each getter returns its value only
 * when the caller's offer id matches the stored one.
 */
package com.alibaba.wireless.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.plugin.model.CacheSelectedSku;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.taobao.application.common.ApmManager;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The type parameter is the data type held in nowData, but toODParameterFlutter casts its argument
 * to DXOfferDetailData whatever T is.
 */
public class ODFlutterUtilsV8<T> {
    private static ODFlutterUtilsV8 instance;
    /**
     * nowData and nowOfferId gate getData, setBusinessKey and getBusinessKey; calls made with any
     * other offer id see null or "".
     */
    private T nowData;
    private String nowOfferId = "";

    /**
     * Values a caller can pass as actionType; openWeexSku substitutes "custom" when the value is
     * empty or null.
     */
    public static String ACTION_TYPE_ADD_CART = "AddCart";
    public static String ACTION_TYPE_CANCEL = "Cancel";
    public static String ACTION_TYPE_ORDER = "Order";
    public static String ACTION_TYPE_BOTH = "Both";

    private String businessKey = "";

    // 用于记录ipvId
    private String mIpvId = "";
    // 记录已选 多规格品 参数缓存
    private CacheSelectedSku cacheSelectedSku = new CacheSelectedSku();

    private ODFlutterUtilsV8() {}

    public static ODFlutterUtilsV8 getInstance() {
        if (instance == null) {
            synchronized (ODFlutterUtilsV8.class) {
                if (instance == null) {
                    instance = new ODFlutterUtilsV8();
                }
            }
        }
        return instance;
    }

    /**
     * 打开新sku弹层页面（优先使用下发的newSkuOrderLink，否则用默认链接）
     * @param context
     * @param o OD 本地数据结构
     * @param offerId
     * @param actionType
     */
    public void toODParameterFlutter(Context context, T o, String offerId, String actionType) {
        DXOfferDetailData DXData = (DXOfferDetailData) o;
        JSONObject globalData = DXData.getGlobalData();
        String url = "";
        String baseWeexUrl = "http://popups.m.1688.com/index.htm?";
        String spacexWeexUrl = "";
        String defaultUrl = baseWeexUrl + "version=2.0&" +
                    "contentType=weex2&" +
                    "navhide=forward&" +
                    "orientation=fromBottom&" +
                    "showNow=true&" +
                    "contentUrl=https%3A%2F%2Fair.app.example%2Fkapp%2Fcbu-kraken%2Fweex2-sku-uni-app%2Fhome%3Fwh_weex%3Dtrue%26weex_mode%3Ddom%26renderMode%3Dtexture%26__removesafearea__%3D1%26cornerRadius%3D12x12x0x0&" +
                    "windowMaskColor=000000&" +
                    "windowMaskAlpha=0.7&" +
                    "widthRatio=1&" +
                    "heightRatio=0.9";
        // The server link is used only when it is non-empty and either newLightSkuOrder or
        // newSkuOrder is true. For example, a link with both flags false, or set flags with an
        // empty link, falls back to defaultUrl.
        if (globalData != null && !TextUtils.isEmpty(globalData.getString("newSkuOrderLink"))) {
            if (globalData.getBooleanValue("newLightSkuOrder") || globalData.getBooleanValue("newSkuOrder")) {
                spacexWeexUrl = globalData.getString("newSkuOrderLink");
                url = spacexWeexUrl;
            } else {
                url = defaultUrl;
            }
        } else {
            url = defaultUrl;
        }
        openWeexSku(url, context, offerId, actionType);
    }

    private void openWeexSku(String url, Context context, String offerId, String actionType) {
        Uri uri = Uri.parse(url);

        try {
            // The pop-up URL must carry a contentUrl query parameter. If it is missing or decoding
            // fails, the exception is caught below and printed, and no window opens.
            String contentUrl = URLDecoder.decode(uri.getQueryParameter("contentUrl"), "UTF-8");
            // For offerId "123" and an empty actionType this appends
            // "&offerId=123&actionType=custom", plus "&scene=nativeOD" when the context is an
            // OfferDetailFlowActivity.
            contentUrl += "&offerId=" + offerId;
            contentUrl += "&actionType=" + (TextUtils.isEmpty(actionType) ? "custom" : actionType);
            if (context instanceof OfferDetailFlowActivity) {
                contentUrl += "&scene=nativeOD";
            }
            Uri.Builder builder = uri.buildUpon();
            // The query is rebuilt by iterating the original uri, which buildUpon leaves
            // unchanged. Every other parameter is copied back as it was, while contentUrl is
            // re-encoded with the added parameters.
            builder.clearQuery();
            for (String key : uri.getQueryParameterNames()) {
                if ("contentUrl".equals(key)) {
                    builder.appendQueryParameter(key, URLEncoder.encode(contentUrl, "UTF-8"));
                } else {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            // A context that is not an Activity falls back to ApmManager's top activity as the
            // window host.
            Uri weex = builder.build();

            // 打开 Weex 页面
            PopPageWindow.newInstance((context instanceof Activity) ? (Activity) context : ApmManager.getTopActivity(),
                    weex.toString())
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 列表期间，数据临时存放
     */

    public T getData(String offerId) {
        // Returns the stored data only for the stored offer id, and only when data is present;
        // otherwise it returns null.
        if (offerId.equals(nowOfferId) &&
                nowData != null) {
            return nowData;
        } else {
            return null;
        }
    }

    /**
     * 存储运营配置相关的businessKey
     */
    public void setBusinessKey(String offerId, String businessKey){
        // A write for any offer other than the current one is ignored, which keeps the key tied to
        // that offer.
        if (offerId.equals(nowOfferId)) {
            this.businessKey = businessKey;
        }
    }

    public String getBusinessKey(String offerId) {
        if (offerId.equals(nowOfferId)) {
            return businessKey;
        } else {
            return "";
        }
    }

    /**
     *多规格品 参数缓存
     * @param offerId  ID
     * @param params  缓存参数
     */
    public void saveCacheSelectedSku(String offerId, String params){
        // Only one entry is kept, so saving for a new offer replaces the previous offer's
        // selection.
        cacheSelectedSku.offerId = offerId;
        cacheSelectedSku.params = params;
    }

    /**
     * 获取缓存
     */
    public String getCacheSelectedSku(String offerId) {
        // A different offer id clears the cache as well as returning "". For example, after saving
        // for "A", asking for "B" wipes the entry, and a later request for "A" also gets "". A
        // matching id with empty params returns "" but keeps the entry.
        if(offerId.equals(cacheSelectedSku.offerId)){
            if(!TextUtils.isEmpty(cacheSelectedSku.params)){
                return cacheSelectedSku.params;
            }
        }else{
            cleanCacheSelectedSku();
        }

        return "";
    }

    /**
     * 清除缓存
     */
    public void cleanCacheSelectedSku(){
        cacheSelectedSku.offerId = "";
        cacheSelectedSku.params = "";
    }

    public String getIpvId() {
        return mIpvId;
    }
    public void clearIpvId() {
        mIpvId = "";
    }
}
