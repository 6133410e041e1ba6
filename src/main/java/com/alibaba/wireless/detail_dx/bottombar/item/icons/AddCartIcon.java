/*
 * Handles a tap on the add-to-cart bottom-bar icon by opening either a Flutter parameter page or a
 * native SKU panel, then logging a click event. The native path builds its SKU model through
 * SkuModelAdapter. It takes add-cart and order callbacks from the hosting context when that
 * context implements TradeOperateProvider. Both paths read the offer id from the temp model of
 * offerDetailData, so nothing runs unless that model is present.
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

public class AddCartIcon extends BaseIconItem {

    public AddCartIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel model, BaseItemModel itemModel) {
        super.onItemClick(view, context,model,itemModel);


        // Exits before any work, including the click log, when the detail data or its temp model
        // is missing. Every later step reads the offer id from the temp model.
        if (null == offerDetailData || null == offerDetailData.getTempModel()) {
            return;
        }
        IndustryOfferDetailModelData industryOfferDetailModel = offerDetailData.getIndustryOfferDetailModel();
        // Flutter is used only when ODFlutterManager accepts the industry model and the offer is
        // not a DX order. In every other case the native panel opens.
        if (ODFlutterManager.getInstance().canToFlutter(industryOfferDetailModel) && !ODFlutterManager.getInstance().isDxOrder(offerDetailData)) {
            ODFlutterUtilsV8.getInstance().toODParameterFlutter(context,offerDetailData,offerDetailData.getTempModel().getOfferId(),ODFlutterUtilsV8.ACTION_TYPE_ADD_CART);
        } else {
            //Native
            SkuOfferModel skuOfferModel = SkuModelAdapter.update(offerDetailData,false);

            TradeService.Callback addCartCallback = null;
            TradeService.Callback orderCallback = null;
            // The callbacks stay null unless the hosting context provides them, so in other hosts
            // the panel opens without result handlers.
            if(context instanceof TradeOperateProvider){
                TradeOperateProvider operateProvider = (TradeOperateProvider)context;
                addCartCallback = operateProvider.getAddCartCallBack();
                orderCallback = operateProvider.getOrderCallBack();
            }

            String offerId = offerDetailData.getTempModel().getOfferId();

            // The cached offer JSON for the same id is passed along with the adapted SKU model,
            // and the action is fixed to add-to-cart.
            new CommonSkuService.Builder()
                    .with(context)
                    .forOfferId(offerId)
                    .withAddCartCallback(addCartCallback)
                    .withOrderCallback(orderCallback)
                    .withSkuOfferModel(skuOfferModel)
                    .withJsonData(PageDataCache.getInstance().getOfferJson(offerId))
                    .withAction(SkuUtil.ACTION_ADD)
                    .withActionBtnType("addCart")
                    .withGlobalData(offerDetailData.getGlobalData())
                    .build().open();
        }
        // Logged after either path, so the click event records the offer id whichever UI was
        // opened.
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("offerId", offerDetailData.getTempModel().getOfferId());
        DetailUTHelper.commitClickEvent(context, "bar_purchase_list", info);
    }
}
