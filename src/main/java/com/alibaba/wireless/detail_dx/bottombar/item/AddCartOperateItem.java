/*
 * Operate item for adding to the cart. In menu mode with more than one operation button it builds
 * a compact fixed-width add-cart button; otherwise it uses the base item view. A click opens
 * either the Flutter parameter page or the native SKU panel in add mode. Both paths then record
 * two click events carrying the offer id.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.bottombar.view.MenuODAddCartButton;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.industryod.IndustryOfferDetailModelData;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.plugin.ODFlutterManager;
import com.alibaba.wireless.plugin.ODFlutterUtilsV8;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.trade.TradeService;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class AddCartOperateItem extends BaseUIOperateItem {

    public AddCartOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public View createItemView(Context context, final int index, BottomBarModel componentData, BaseItemModel baseItemModel, ViewGroup parent, boolean isIconBtn) {

        // The compact path needs menu mode, a ButtonItemModel whose dtype or type is addCart, and
        // at least two operation items. A single operation item gets the base view.
        if (isAddCartInMenuOD(componentData, baseItemModel) && componentData.operationItems.size() > 1) {
            // An IconItemModel contributes its nested data; otherwise the button model itself is
            // used.
            ButtonItemModel model;
            if (baseItemModel instanceof IconItemModel) {
                model = ((IconItemModel) baseItemModel).data;
            } else {
                model = (ButtonItemModel) baseItemModel;
            }

            MenuODAddCartButton button = new MenuODAddCartButton(context);
            // Width is fixed at 50 dp converted to pixels; height is the base class constant
            // RIGHT_BTN_HEIGHT.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(50), RIGHT_BTN_HEIGHT);

            // A radius of zero or less leaves the button's own default.
            if (model.radius > 0) {
                button.setRadius(model.radius);
            }
            // Only index 1 gets operationGap as a left margin: a gap of 8 gives dipToPixel(8),
            // while index 0 or a gap of 0 adds none.
            if (index == 1 && componentData.operationGap > 0) {
                lp.leftMargin = DisplayUtil.dipToPixel(componentData.operationGap);
            }
            button.setLayoutParams(lp);
            button.bindData(model, offerDetailData);
            return button;
        }
        return super.createItemView(context, index, componentData, baseItemModel, parent, isIconBtn);
    }

    private boolean isAddCartInMenuOD(BottomBarModel componentData, BaseItemModel baseItemModel) {
        return componentData.isMenuOD && baseItemModel instanceof ButtonItemModel && ("addCart".equals(((ButtonItemModel) baseItemModel).dtype) || "addCart".equals(baseItemModel.type));
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel baseItemModel) {
        // Without offer data or its temp model, nothing opens and no event is recorded.
        if(offerDetailData == null || offerDetailData.getTempModel() == null){
            return;
        }

        IndustryOfferDetailModelData industryOfferDatalModel = offerDetailData.getIndustryOfferDetailModel();
        // The Flutter page is used only when the industry model allows it and the offer is not a
        // DX order; otherwise the native SKU panel opens.
        if (ODFlutterManager.getInstance().canToFlutter(industryOfferDatalModel) &&
                !ODFlutterManager.getInstance().isDxOrder(offerDetailData)) {
            ODFlutterUtilsV8.getInstance().toODParameterFlutter(context, offerDetailData,
                    offerDetailData.getTempModel().getOfferId(), ODFlutterUtilsV8.ACTION_TYPE_ADD_CART);
        } else {
            SkuOfferModel skuOfferModel = SkuModelAdapter.update(offerDetailData, false);

            TradeService.Callback addCartCallBack = null;
            TradeService.Callback orderCallBack = null;
            // The cart and order callbacks come from the Context only if it implements
            // TradeOperateProvider; otherwise both stay null.
            if (context instanceof TradeOperateProvider) {
                TradeOperateProvider tradeOperateProvider = (TradeOperateProvider) context;
                addCartCallBack = tradeOperateProvider.getAddCartCallBack();
                orderCallBack = tradeOperateProvider.getOrderCallBack();
            }

            String offerId = offerDetailData.getTempModel().getOfferId();
            // Empty unless trackInfo exists, in which case it takes the spm-cnt entry.
            String spmCntValue = "";
            if (trackInfo != null) {
                spmCntValue = trackInfo.get("spm-cnt");
            }

            new CommonSkuService.Builder().
                    with(context).
                    forOfferId(offerId).
                    withAddCartCallback(addCartCallBack).
                    withOrderCallback(orderCallBack).
                    withSpm(spmCntValue).
                    withSkuOfferModel(skuOfferModel).
                    withJsonData(PageDataCache.getInstance().getOfferJson(offerId)).
                    withAction(SkuUtil.ACTION_ADD).
                    withActionBtnType(baseItemModel.type).
                    withGlobalData(offerDetailData.getGlobalData())
                    .build().open();
        }

        // Sent after either path. canSkuCalculate is added as the text true or false only when a
        // SKU calculation parameter exists.
        Map<String, String> map = new HashMap<String, String>();
        map.put("offerId", offerDetailData.getTempModel().getOfferId());
        if(offerDetailData.getSkuCalcParam() != null){
            map.put("canSkuCalculate", offerDetailData.getSkuCalcParam().isCanSkuCalculate() + "");
        }
        DetailUTHelper.commitClickEvent(context, "bar_purchase_list", map); // pageName.controlName
        DetailUTHelper.commitClickEvent(context, "all_purchase", map); // pageName.controlName
    }


    @Override
    protected int bgColor(){
        return 0xFFFCF1EE;
    }
    @Override
    protected int textColor(){
        return 0xFFFF2922;
    }

}
