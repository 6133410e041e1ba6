/*
 * Chat item that opens a chat page with the offer's seller when tapped. onItemClick reads the
 * page's "tempModel" JSON, packs offer details into Intent extras, builds the chat URL from
 * encoded client, coupon and seller ids, and navigates with both. When the model's businessType is
 * "yx", the client id switches to the model's yxLoginId and the URL also gains a page-type flag
 * and the seller's login id.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.nav.Navn;

/**
 * 旺旺
 */
public class WWIcon extends BaseIconItem {

    private static final String WW_URL = "http://im.mall.example/chat";

    public WWIcon(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View mView, Context mContext, BottomBarModel componentData, BaseItemModel model) {
        String clientId;
        JSONObject jsonObject = detailContext.getDetailData().getJSONObject("tempModel");
        // Without tempModel in the page data the click does nothing.
        if (jsonObject == null) {
            return;
        }
        Intent intent = new Intent();
        String sellerLoginId = jsonObject.getString("sellerLoginId");
        // The seller's login id is the default chat target; the yx branch below may replace it.
        clientId = sellerLoginId;

        String offerTitle = jsonObject.getString("offerTitle");

        intent.putExtra("offerId", detailContext.getOfferId());
        intent.putExtra("offerTitle", offerTitle);
        intent.putExtra("offerPicUrl", jsonObject.getString("defaultOfferImg"));
        intent.putExtra("offerPrice", jsonObject.getString("price"));
        intent.putExtra("offerVolume", jsonObject.getString("saledCountStr"));

        intent.putExtra("referrer", "Offerdetail");
        // offerCardType carries the inherited type field of this item.
        intent.putExtra("offerCardType", this.type);
        intent.putExtra("categoryId", jsonObject.getString("topCategoryId"));

        // A model that is not an IconItemModel is treated as non-yx, keeping the seller login id
        // as client.
        boolean isYX = false;
        if (model instanceof IconItemModel) {
            IconItemModel iconItemModel = (IconItemModel) model;
            isYX = "yx".equals(iconItemModel.businessType);
            if (isYX) {
                clientId = iconItemModel.yxLoginId;
            }
        }

        // Values are encoded, and a missing one is sent empty.
        String wwUrl = WW_URL + "?siteid=cnalichn&clientid=" + encodeQueryValue(clientId);
        wwUrl += "&couponId=" + encodeQueryValue(jsonObject.getString("jzCouponId")) ;
        wwUrl += "&sellerId=" + encodeQueryValue(jsonObject.getString("sellerUserId"));

        if (isYX) {
            wwUrl += "&cbuPageShowType=yanxuan";
            wwUrl += "&sellerLoginId=" + encodeQueryValue(sellerLoginId);
        }

        Navn.from().to(Uri.parse(wwUrl), intent);
    }

    private static String encodeQueryValue(Object value) {
        // Null yields an empty value; anything else goes through String.valueOf and Uri.encode, so
        // "a b&c" becomes "a%20b%26c" and cannot break the query.
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }
}
