/*
 * Handles a bottom-bar order click by opening the common SKU service panel for the offer and then
 * logging the click. Cart and order callbacks come from the hosting screen when it provides them.
 * Nothing happens unless the offer data holds order parameters and a temp model.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.cht;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.trade.TradeService;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;
import java.util.Map;

public class ChtCollectOrderOperateItem extends BaseUIOperateItem {
  public ChtCollectOrderOperateItem(DXOfferDetailData offerDetailData) {
    super(offerDetailData);
  }

  @Override
  public void onItemClick(View v, final Context context, BottomBarModel bottomBarModel, BaseItemModel baseItemModel) {
    if (offerDetailData == null || offerDetailData.getOrderParamModel() == null || offerDetailData.getTempModel() == null) {
      return;
    }
    // Built with the flag false, unlike the collect-original item, which passes true.
    SkuOfferModel skuOfferModel = SkuModelAdapter.update(offerDetailData, false);

    TradeService.Callback addCartCallBack = null;
    TradeService.Callback orderCallBack = null;

    // Callbacks come only from a context that implements TradeOperateProvider. Any other context
    // leaves both null, and they are passed to the builder as null.
    if (context instanceof TradeOperateProvider) {
      addCartCallBack = ((TradeOperateProvider) context).getAddCartCallBack();
      orderCallBack = ((TradeOperateProvider) context).getOrderCallBack();
    }

    String offerId = offerDetailData.getTempModel().getOfferId();

    // The raw offer JSON is read from the page cache by offer id, and the clicked model's type is
    // passed as the action button type.
    new CommonSkuService.Builder().with(context).forOfferId(offerId)
            .withAddCartCallback(addCartCallBack).withOrderCallback(orderCallBack)
            .withSkuOfferModel(skuOfferModel).withJsonData(PageDataCache.getInstance().getOfferJson(offerId)).withAction(SkuUtil.ACTION_BUY)
            .withActionBtnType(baseItemModel.type)
            .withScene(offerDetailData.getTempModel().getSelectedScene())
            .withGlobalData(offerDetailData.getGlobalData())
            .build().open();

    utLog(context);
  }

  /**
   * Logs the same bar_order event as the collect-original item but without the origin key, so the
   * two clicks differ in their logged arguments.
   */
  private void utLog(Context context) {
    Map<String, String> args = new HashMap<>(1);
    args.put("offerId", offerDetailData.getTempModel().getOfferId());
    if (offerDetailData.getSkuCalcParam() != null) {
      args.put("canSkuCalculate", "" + offerDetailData.getSkuCalcParam().isCanSkuCalculate());
    }
    DetailUTHelper.commitClickEvent(context, "bar_order", args);
  }

  /**
   * Fixed ARGB colors overriding the base class zeros.
   */
  @Override
  protected int bgColor() {
    return 0xFFFF2922;
  }

  @Override
  protected int textColor() {
    return 0xFFFFFFFF;
  }
}
