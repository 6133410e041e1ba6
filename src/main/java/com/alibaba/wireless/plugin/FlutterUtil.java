/*
 * Hands an offer's detail data, auto-show flag and bucket id to the plugin registered as chatSku
 * and to ChatSkuInfoManager.
 */
package com.alibaba.wireless.plugin;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.util.AppUtil;

public class FlutterUtil {

    public static void setSkuModel2SkuPlugin(DXOfferDetailData dxOfferDetailData,boolean isAutoShow,int bucketId) {
        IPlugin plugin = PluginCenter.getInstance().getPlugin(AppUtil.getApplication(), "chatSku");
        // The plugin receives the values only when it is an ODSkuPlugin; the manager is updated in
        // every case, so ChatSkuHandler still sees the data.
        if (plugin instanceof ODSkuPlugin) {
            ((com.alibaba.wireless.plugin.ODSkuPlugin)plugin).setOfferDetailData(dxOfferDetailData);
            ((com.alibaba.wireless.plugin.ODSkuPlugin)plugin).setAutoShow(isAutoShow);
            ((com.alibaba.wireless.plugin.ODSkuPlugin)plugin).setBucketId(bucketId);
        }
        ChatSkuInfoManager.getInstance().setData(dxOfferDetailData,isAutoShow,bucketId);
    }
}
