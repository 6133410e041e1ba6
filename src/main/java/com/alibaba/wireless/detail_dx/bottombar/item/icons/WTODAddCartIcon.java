/*
 * Opens an add-to-cart selection for the current offer when its bottom-bar item is tapped, then
 * logs the tap with the offer id. When ODFlutterManager says the industry model can go to Flutter
 * and the offer is not a DX order, the Flutter parameter page opens with the add-cart action.
 * Otherwise a CommonSkuService is built from the adapted sku model, the cached offer JSON and the
 * host's trade callbacks, and opened. Both paths and the event read the offer id from the temp
 * model.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryOfferDetailModelData;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.plugin.ODFlutterManager;
import com.alibaba.wireless.plugin.ODFlutterUtilsV8;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.trade.TradeService;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;

/**
 * 加购ITEM，走模块化sku
 */
public class WTODAddCartIcon extends ExtendIconItem {
    public WTODAddCartIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel baseItemModel) {
        // The parent handler runs first, before the null checks below.
        super.onItemClick(view, context, model, baseItemModel);
        // Without offer data or a temp model nothing is opened and no event is logged, since both
        // branches and the event need the offer id.
        if (offerDetailData == null || offerDetailData.getTempModel() == null) {
            return;
        }
        IndustryOfferDetailModelData industryOfferDetailModelData = offerDetailData.getIndustryOfferDetailModel();
        if(ODFlutterManager.getInstance().canToFlutter(industryOfferDetailModelData) && !ODFlutterManager.getInstance().isDxOrder(offerDetailData)){
            ODFlutterUtilsV8.getInstance().toODParameterFlutter(context, offerDetailData, offerDetailData.getTempModel().getOfferId(), ODFlutterUtilsV8.ACTION_TYPE_ADD_CART);
        }else{
            SkuOfferModel skuOfferModel = SkuModelAdapter.update(offerDetailData, false);

            TradeService.Callback addCartCallBack = null;
            TradeService.Callback orderCallBack = null;
            // Callbacks come from the hosting context only when it implements
            // TradeOperateProvider; otherwise both stay null and are passed to the builder as
            // null.
            if (context instanceof TradeOperateProvider) {
                TradeOperateProvider operateProvider = (TradeOperateProvider) context;
                addCartCallBack = operateProvider.getAddCartCallBack();
                orderCallBack = operateProvider.getOrderCallBack();
            }

            String offerId = offerDetailData.getTempModel().getOfferId();
            // The offer JSON is looked up in PageDataCache by the same offerId, and the add action
            // with the addCart button type marks this as an add-to-cart request.
            CommonSkuService skuService = new CommonSkuService.Builder()
                    .with(context)
                    .forOfferId(offerId)
                    .withAddCartCallback(addCartCallBack)
                    .withOrderCallback(orderCallBack)
                    .withSkuOfferModel(skuOfferModel)
                    .withJsonData(PageDataCache.getInstance().getOfferJson(offerId))
                    .withAction(SkuUtil.ACTION_ADD)
                    .withActionBtnType("addCart")
                    .withGlobalData(offerDetailData.getGlobalData())
                    .build();
            skuService.open();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("offerId", offerDetailData.getTempModel().getOfferId());
        DetailUTHelper.commitClickEvent(context, "bar_purchase_list", param);
    }

}
