/*
 * Keeps sku JSON per offer id in one process-wide instance. saveSkuInfo and getSkuInfo both use
 * the order map, and clearSkuInfo removes the id from both maps.
 */
package com.alibaba.wireless.detail_ng.utils.sku;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SkuInfoCache {

    private Map<String, JSONObject> orderSkuInfoMap = new HashMap<>();
    private Map<String, JSONObject> consignSkuInfoMap = new HashMap<>();
    /**
     * Created when the class is initialized, so every getInstance call returns this same object.
     */
    private static SkuInfoCache instance = new SkuInfoCache();
    private SkuInfoCache(){

    }

    public static SkuInfoCache getInstance(){
        return instance;
    }

    /**
     * Saving again under the same offerId replaces the earlier skuInfo.
     */
    public void saveSkuInfo(String offerId, JSONObject skuInfo){
        orderSkuInfoMap.put(offerId, skuInfo);
    }

    public JSONObject getSkuInfo(String offerId, boolean isConsign){
        return orderSkuInfoMap.get(offerId);
    }

    public void clearSkuInfo(String offerId){
        orderSkuInfoMap.remove(offerId);
        consignSkuInfoMap.remove(offerId);
    }
}
