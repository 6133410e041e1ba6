/*
 * Starts a chat with the seller when the icon is tapped. It first asks the inquiry bucket service
 * about the category, offer, seller and current user, and only in the listener's callback builds
 * an Intent of offer details and a chat URL, logs the click and navigates with both. For inquiry
 * cards the adapted sku model is also serialized into the intent and pushed to the Flutter sku
 * plugin. Items of business type yx swap the chat client id and add extra query parameters.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.icons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator;
import com.alibaba.wireless.detail_dx.bizserviceimp.InquiryBucketServiceImp;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.dataadapter.SkuModelAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.plugin.FlutterUtil;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;

public class WWIcon extends ExtendIconItem {
    private static final String WW_URL = "http://wangwang.m.1688.com/chat";
    public WWIcon(DXOfferDetailData offerDetailData) {
        super(offerDetailData);
    }

    @Override
    public void onItemClick(View view, final Context context, BottomBarModel barModel, final BaseItemModel bar) {

        // Returns before any request when the offer data or temp model is missing, because the
        // request arguments and the callback both read the temp model.
        if (offerDetailData == null || offerDetailData.getTempModel() == null) {
            return;
        }

        ODServiceLocator.getInstance().getInquiryBucketService()
                .execute(offerDetailData.getTempModel().getTopCategoryId(), offerDetailData.getTempModel().getOfferId(), offerDetailData.getTempModel().getSellerUserId(), AliMemberHelper.getService().getUserId(), new InquiryBucketServiceImp.InquiryBucketListener() {
                    @Override
                    public void call(int inquiryBucket, boolean autoShow, String offerCardType) {
                        // The callback reads the temp model from offerDetailData when it runs, not
                        // from a value captured at the tap.
                        DXTempModel model = offerDetailData.getTempModel();
                        Intent intent = new Intent();
                        String loginId = model.getSellerLoginId();
                        String offerTitle = model.getOfferTitle();
                        intent.putExtra("offerId", model.getOfferId());
                        intent.putExtra("offerTitle", offerTitle);
                        intent.putExtra("offerPicUrl", model.getDefaultOfferImg());
                        intent.putExtra("offerPrice", model.getPrice());
                        intent.putExtra("offerVolume", model.getSaledCountStr());
                        intent.putExtra("referrer", "Offerdetail");
                        intent.putExtra("offerCardType", offerCardType);
                        intent.putExtra("inquiryBucket", inquiryBucket);
                        intent.putExtra("categoryId", offerDetailData.getTempModel().getTopCategoryId());

                        // offerCardType is dereferenced here, so the callback expects a non-null
                        // card type; only the value inquiry adds the sku JSON, the autoShow flag
                        // and the sku plugin update.
                        if(offerCardType.equals("inquiry")){
                            intent.putExtra("sku_offer_info", JSON.toJSONString(SkuModelAdapter.update(offerDetailData, false)));
                            intent.putExtra("autoShow", autoShow);
                            FlutterUtil.setSkuModel2SkuPlugin(offerDetailData, autoShow, inquiryBucket);
                        }

                        // By default the chat client is the seller login id; a tapped
                        // IconItemModel with businessType yx replaces it with that item's
                        // yxLoginId and turns on the extra parameters.
                        String clientId = loginId;
                        boolean isYanxuan = false;
                        if (bar instanceof IconItemModel && "yx".equals(((IconItemModel) bar).businessType)) {
                            clientId = ((IconItemModel) bar).yxLoginId;
                            isYanxuan = true;
                        }

                        // Query values are encoded, and a missing one is sent empty.
                        String wwURL = WW_URL + "?siteid=cnalichn&clientid=" + encodeQueryValue(clientId);
                        wwURL += "&couponId=" + encodeQueryValue(model.getJzCouponId());//惊喜送券间ID
                        wwURL += "&sellerId=" + encodeQueryValue(model.getSellerUserId());//商家ID
                        // In the yx case the seller's own login id still travels as sellerLoginId,
                        // since clientid now holds the yx login.
                        if (isYanxuan) {
                            wwURL += "&cbuPageShowType=yanxuan";//严选参数
                            wwURL += "&sellerLoginId=" + encodeQueryValue(loginId);
                        }

                        HashMap<String, String> param = new HashMap<String, String>(1);
                        param.put("offerId", model.getOfferId());
                        DetailUTHelper.commitClickEvent(context, "bar_wangwang", param);
                        // The click is logged before navigation, and the intent extras go along
                        // with the parsed URL.
                        Navn.from().to(Uri.parse(wwURL), intent);
                    }
                });
    }

    /**
     * Uses Uri.encode, so reserved characters such as & or = inside a value cannot start new query
     * parameters; for example a client id of a b is sent as a%20b.
     */
    private static String encodeQueryValue(Object value) {
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }
}
