/*
 * Handles a bottom-bar order click by opening the SKU selection screen with the offer's SKU model
 * and a collect-original buy type. It then starts automatic coupon issue and logs the click. The
 * offer data given to the constructor must hold order parameters and a temp model; otherwise a
 * click does nothing.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.cht;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail.util.SkuUtil;
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.sku.activity.SkuSelectActivity;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;
import java.util.Map;

public class ChtCollectNormalOrderOperateItem extends BaseUIOperateItem {
  public ChtCollectNormalOrderOperateItem(DXOfferDetailData offerDetailData) {
    super(offerDetailData);
  }

  @Override
  public void onItemClick(View v, final Context context, BottomBarModel bottomBarModel, BaseItemModel baseItemModel) {
    if (offerDetailData == null || offerDetailData.getOrderParamModel() == null || offerDetailData.getTempModel() == null) {
      return;
    }
    // The adapter builds the SKU model from the offer data with its flag set to true, while the
    // other collect order item passes false.
    SkuOfferModel skuOfferModel = SkuModelAdapter.update(offerDetailData, true);

    Intent intent = new Intent(context, SkuSelectActivity.class);

    intent.putExtra("sku_offer_info", skuOfferModel);
    intent.putExtra("user_operate_action", SkuUtil.ACTION_BUY);
    intent.putExtra("offer_scene", offerDetailData.getTempModel().getSelectedScene());
    intent.putExtra("user_operate_order_type", SkuUtil.ACTION_BUY_COLLECT_ORIGINAL);
    context.startActivity(intent);

    // 下单，尝试自动发券
    ODServiceLocator.getInstance().getAutoIssueCoupons().execute(v.getContext(), bottomBarModel.offerId, bottomBarModel.sellerMemberId, bottomBarModel.loginId);

    utLog(context);
  }

  /**
   * Logs the bar_order event with the offer id and an origin flag fixed to "true". canSkuCalculate
   * is added only when SKU calculation parameters exist.
   */
  private void utLog(Context context) {
    Map<String, String> args = new HashMap<>(2);
    args.put("offerId", offerDetailData.getTempModel().getOfferId());
    args.put("origin", String.valueOf(true));
    if (offerDetailData.getSkuCalcParam() != null) {
      args.put("canSkuCalculate", "" + offerDetailData.getSkuCalcParam().isCanSkuCalculate());
    }
    DetailUTHelper.commitClickEvent(context, "bar_order", args);
  }

  /**
   * Fixed ARGB colors for this item; the base class returns 0 for both.
   */
  @Override
  protected int bgColor() {
    return 0xFFFCF1EE;
  }

  @Override
  protected int textColor() {
    return 0xFFFF2922;
  }
}
