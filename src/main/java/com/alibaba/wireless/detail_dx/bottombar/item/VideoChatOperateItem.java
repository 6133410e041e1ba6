/*
 * Opens the chat page from the bottom bar. A click sends a tracking event chosen by the item type.
 * It then asks the inquiry bucket service for a bucket, an auto-show-SKU flag and an offer card
 * type. The callback packs offer details into an Intent and navigates to the chat URL with it. A
 * card type of "inquiry" also serializes the SKU model into the Intent and hands it to the Flutter
 * SKU plugin.
 */
package com.alibaba.wireless.detail_dx.bottombar.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.detail.netdata.offerdatanet.sku.SkuOfferModel;
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator;
import com.alibaba.wireless.detail_dx.bizserviceimp.InquiryBucketServiceImp;
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.plugin.FlutterUtil;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.ut.UTLog;

public class VideoChatOperateItem extends BaseUIOperateItem {

    private static final String WW_URL = "http://wangwang.m.1688.com/chat";

    public VideoChatOperateItem(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, Context context, BottomBarModel componentData, BaseItemModel itemModel) {
        DXTempModel tempModel = offerDetailData.getTempModel();
        String negotiateTrack = "bar_chat";
        String messageTemplateTrack = "bar_chat_notify";
        // Only the "negotiate" type uses "bar_chat". Every other type is logged as
        // "bar_chat_notify".
        if (itemModel.type.equals("negotiate")) {
            UTLog.pageButtonClickExt(negotiateTrack, "offerId=" + tempModel.getOfferId());
        } else {
            UTLog.pageButtonClickExt(messageTemplateTrack, "offerId=" + tempModel.getOfferId());
        }
        goToWW(componentData);
    }

    private void goToWW(BottomBarModel componentData) {
        final String offerId = componentData.offerId;
        final String member = componentData.loginId;
        final String title = componentData.offerTitle;
        // Passes the top category, the offer id, the seller's user id from the bar model and the
        // logged-in user's id. Navigation happens only inside this callback.
        ODServiceLocator.getInstance().getInquiryBucketService().execute(offerDetailData.getTempModel().getTopCategoryId(), offerId, componentData.userId, AliMemberHelper.getService().getUserId(), new InquiryBucketServiceImp.InquiryBucketListener() {
            @Override
            public void call(int inquiryBucket, boolean autoShowSku, String offerCardType) {
                Intent intent = new Intent();
                intent.putExtra("offerId", String.valueOf(offerId));
                intent.putExtra("offerTitle", title);
                if (!TextUtils.isEmpty(componentData.defaultOfferImg)) {
                    intent.putExtra("offerPicUrl", componentData.defaultOfferImg);
                }
                intent.putExtra("offerPrice", componentData.price);
                intent.putExtra("offerVolume", componentData.saledCount);
                intent.putExtra("referrer", "Offerdetail");
                intent.putExtra("offerCardType", offerCardType);
                intent.putExtra("inquiryBucket", inquiryBucket);
                intent.putExtra("categoryId", offerDetailData.getTempModel().getTopCategoryId());
                // Only inquiry cards carry the SKU payload and the autoShow flag. Other card types
                // get the basic offer extras alone.
                if (offerCardType.equals("inquiry")) {
                    SkuOfferModel model = SkuModelAdapter.update(offerDetailData, false);
                    intent.putExtra("sku_offer_info", JSON.toJSONString(model));
                    intent.putExtra("autoShow", autoShowSku);
                    FlutterUtil.setSkuModel2SkuPlugin(offerDetailData, autoShowSku, inquiryBucket);
                }
                // clientid is the seller's loginId. Coupon and seller parameters are added only
                // with a coupon id. For example, jzCouponId "c1" with userId "u9" appends
                // "&couponId=c1&sellerId=u9".
                String url = WW_URL + "?siteid=cnalichn&clientid=" + member;
                if (!TextUtils.isEmpty(componentData.jzCouponId)) {
                    url += "&couponId=" + componentData.jzCouponId;
                    url += "&sellerId=" + componentData.userId;
                }
                // The Intent travels with the navigation, so every extra set above reaches the
                // chat page.
                Navn.from().to(Uri.parse(url), intent);
            }
        });
    }
}
