/*
 * Caches SKU JSON per offer id in one of two maps, chosen from the page data that PageDataCache
 * holds for that offer. An SK of "" or "order", or no page data at all, selects the order map; any
 * other SK selects the consign map. getSkuInfo repeats that choice, so reads find the saved entry
 * while the page data stays the same.
 */
package com.alibaba.wireless.plugin.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.mediadetail.PageDataCache;

import java.util.HashMap;
import java.util.Map;

public class SkuInfoCache {

    private static SkuInfoCache instance = new SkuInfoCache();

    private SkuInfoCache() {
    }

    public static SkuInfoCache getInstance() {
        return instance;
    }

    private Map<String, JSONObject> orderSkuInfoMap = new HashMap<String, JSONObject>();

    private Map<String, JSONObject> consignSkuInfoMap = new HashMap<String, JSONObject>();

    public void saveSkuInfo(String offerId, JSONObject skuInfo) {
        DXOfferDetailData dxOfferDetailData = PageDataCache.getInstance().getPageData(offerId);
        if (dxOfferDetailData != null) {
            if("".equals(dxOfferDetailData.getSK()) || "order".equals(dxOfferDetailData.getSK())) {
                orderSkuInfoMap.put(offerId, skuInfo);
            }else {
                consignSkuInfoMap.put(offerId, skuInfo);
            }
        } else {
            orderSkuInfoMap.put(offerId, skuInfo);
        }
    }

    /**
     * With isOrderType true the order map is read directly. Otherwise missing page data gives
     * null, even when saveSkuInfo stored the entry in the order map because no page data existed
     * then.
     */
    public JSONObject getSkuInfo(String offerId, boolean isOrderType) {
        if (isOrderType) {
            return orderSkuInfoMap.get(offerId);
        } else {
            DXOfferDetailData dxOfferDetailData = PageDataCache.getInstance().getPageData(offerId);
            if (dxOfferDetailData == null) {
                return null;
            }else {
                if("".equals(dxOfferDetailData.getSK()) || "order".equals(dxOfferDetailData.getSK())) {
                    return orderSkuInfoMap.get(offerId);
                }else {
                    return consignSkuInfoMap.get(offerId);
                }
            }
        }
    }

    public void clearSkuInfo(String offerId) {
        orderSkuInfoMap.remove(offerId);
        consignSkuInfoMap.remove(offerId);
    }
}
