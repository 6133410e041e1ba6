/*
 * A plugin named AliSku whose order and addCart actions open the SKU selection screen for an
 * offer. Each action packs the offer id and sk into a MiniOfferDataModel and converts it with
 * SkuDataAdapter. It then builds a CommonSkuService carrying the context, the tracking flag and
 * the source scene, and opens it. The two actions differ only in the SKU action constant and the
 * button type passed to the builder.
 */
package com.alibaba.wireless.plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.dxui.bottombar.model.MiniOfferDataModel;
import com.alibaba.wireless.detail_dx.dxui.bottombar.model.SkuDataAdapter;
import com.alibaba.wireless.sku.CommonSkuService;

public class AliSkuPlugin implements IPlugin {
    public static final String NAME = "AliSku";

    /**
     * Parameter values are bound by the annotation names and passed on without checks.
     */
    @Action(action = "order")
    public void order(
            @ContextParam Context context,
            @Param("offerId") String offerId,
            @Param("sk") String sk,
            @Param("skipTrackPurchasePV") String skipTrackPurchasePV,
            @Param("sourceScene") String sourceScene,
            @CallbackParam IPluginCallback callback
    ) {
        MiniOfferDataModel miniOfferDataModel = new MiniOfferDataModel();
        miniOfferDataModel.offerId = offerId;
        miniOfferDataModel.sk = sk;

        CommonSkuService.Builder builder = new CommonSkuService.Builder();
        CommonSkuService service = builder.with(context).
                forOfferId(miniOfferDataModel.offerId).
                withSkuOfferModel(SkuDataAdapter.update(miniOfferDataModel)).
                withJsonData(null).
                withAction(SkuUtil.ACTION_BUY).
                withActionBtnType("order").withSK(miniOfferDataModel.sk).
                skipTrackPurchasePV(skipTrackPurchasePV).
                sourceScene(sourceScene).build();
        service.open();

        // Success is reported as soon as open returns, with an empty object; the caller learns
        // nothing of what the user does on the SKU screen.
        PluginCallBackUtil.callSuccess(callback, new JSONObject());
    }


    @Action(action = "addCart")
    public void addCart(
            @ContextParam Context context,
            @Param("offerId") String offerId,
            @Param("sk") String sk,
            @Param("skipTrackPurchasePV") String skipTrackPurchasePV,
            @Param("sourceScene") String sourceScene,
            @CallbackParam IPluginCallback callback
    ) {
        MiniOfferDataModel miniOfferDataModel = new MiniOfferDataModel();
        miniOfferDataModel.offerId = offerId;
        miniOfferDataModel.sk = sk;

        CommonSkuService.Builder builder = new CommonSkuService.Builder();
        CommonSkuService service = builder.with(context).
                forOfferId(miniOfferDataModel.offerId).
                withSkuOfferModel(SkuDataAdapter.update(miniOfferDataModel)).
                withJsonData(null).
                withAction(SkuUtil.ACTION_ADD).
                withActionBtnType("addCart").
                withSK(miniOfferDataModel.sk).
                skipTrackPurchasePV(skipTrackPurchasePV).
                sourceScene(sourceScene).build();
        service.open();

        PluginCallBackUtil.callSuccess(callback, new JSONObject());
    }


    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        // Global scope; the lifecycle hooks below hold no state and do nothing.
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }



}
