/*
 * Decides, from a remote SpaceX config entry, whether offer detail pages should use Flutter SKU
 * screens, and checks whether an offer's order parameters mark it as a "dx" order. The single
 * instance is built lazily under a class lock and requests the config group once when it is
 * created. Each check reads the config again through SpacexServiceSupport.getData. The group key
 * depends on the running app's package, and the data key is always "safe_config_android".
 */
package com.alibaba.wireless.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryOfferDetailModelData;
import com.alibaba.wireless.detail_dx.model.sku.FxParam;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;
import com.alibaba.wireless.util.AppUtil;

/**
 * flutter新版本业务管理器
 */
public class ODFlutterManager {
    private static ODFlutterManager odFlutterManager;
    private ODFlutterManager(){

    }

    public static ODFlutterManager getInstance() {
        if(odFlutterManager == null) {
            synchronized (ODFlutterManager.class) {
                if(odFlutterManager == null) {
                    odFlutterManager = new ODFlutterManager();
                    // Runs inside the lock, so the first config request is made only by the call
                    // that creates the instance.
                    odFlutterManager.initSpaceX();
                }
            }
        }
        return odFlutterManager;
    }

    /**
     * 是否走flutter的产业带sku
     */
    public boolean canToFlutter(IndustryOfferDetailModelData modelData) {
        /**
         * 1. spaceX开关useFlutterIndustrySku打开
         * 2. 产业带样式sku
         * 3. 有flutter sku数据
         */
        JSONObject flutterRemoteConfig
                = (JSONObject) SpacexServiceSupport.instance()
                .getData(getSpaceXBigCroupConfig(), getSpaceXDataKey());
        // A missing config, or a missing or null "useFlutterIndustrySku" flag, yields false
        // instead of failing when the Boolean is unboxed.
        boolean useFlutterIndustrySku = flutterRemoteConfig != null
                && flutterRemoteConfig.getBoolean("useFlutterIndustrySku") != null
                ? flutterRemoteConfig.getBoolean("useFlutterIndustrySku") : false;
        // All conditions must hold. The isIndustryStandardOffer string must parse as true,
        // case-insensitively, so "TRUE" passes while null or "yes" fail. Model-selection data and
        // column must both be present, and the remote flag must be on.
        return (modelData != null
                && Boolean.parseBoolean(modelData.isIndustryStandardOffer)
                && modelData.modelSelectionInfo != null
                && modelData.modelSelectionInfo.data != null
                && modelData.modelSelectionInfo.column != null
                && useFlutterIndustrySku);
    }

    /**
     * 是不是用flutter的sku
     */
    public boolean isUseFlutterSKU() {
        JSONObject flutterRemoteConfig
                = (JSONObject) SpacexServiceSupport.instance()
                .getData(getSpaceXBigCroupConfig(), getSpaceXDataKey());
        // Same lookup as canToFlutter, but for "useFlutterSku"; an absent config or key means
        // false.
        boolean useFlutterSku = flutterRemoteConfig != null
                && flutterRemoteConfig.getBoolean("useFlutterSku") != null
                ? flutterRemoteConfig.getBoolean("useFlutterSku") : false;
        return useFlutterSku;
    }

    /**
     * 是不是dxOrder
     */
    public boolean isDxOrder(DXOfferDetailData offerDetailData) {
        boolean result = false;
        // Any null along the chain from offerDetailData to the order param to the fx param ends up
        // here with result still false, e.g. a null offerDetailData or a getOrderParam() that
        // returns null.
        try {
            FxParam fxParam = null;
            if (offerDetailData.getOrderParamModel() != null) {
                fxParam = offerDetailData.getOrderParamModel().getOrderParam().getFxParam();
            }
            if (fxParam != null) {
                // Only the exact, case-sensitive scene "default" counts; any other scene, or a
                // null one, returns false.
                if (fxParam.getFxScene() != null && fxParam.getFxScene().equals("default")) {
                    result = true;
                }
            }
        } catch (NullPointerException e) {
            // pass
        }
        return result;
    }

    /**
     * 获取这个包名下spaceX配置的大组配置key
     */
    private String getSpaceXBigCroupConfig() {
        String currentPkg = AppUtil.getPackageName();
        String bigCroupConfig = "";

        // The package chooses the group: "com.alibaba.mro" reads "mro_flutter_config", and any
        // other package reads "flutter_config".
        if (currentPkg.equals("com.alibaba.mro")) {
            bigCroupConfig = "mro_flutter_config";
        } else {
            bigCroupConfig = "flutter_config";
        }

        return bigCroupConfig;
    }

    /**
     * 获取spaceX下存具体value的key
     */
    private String getSpaceXDataKey() {
        String dataKey = "safe_config_android";
        return dataKey;
    }

    /**
     * 初始化spaceX决策配置
     */
    private void initSpaceX() {
        // The returned value is discarded here; the later checks fetch the config again
        // themselves.
        SpacexServiceSupport.instance()
                .getData(getSpaceXBigCroupConfig(), getSpaceXDataKey());
    }
}
