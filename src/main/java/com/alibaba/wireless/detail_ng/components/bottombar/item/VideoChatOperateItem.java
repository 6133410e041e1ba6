/*
 * Bottom-bar chat button. Each click logs one of two events chosen by the item type, then routes
 * to the chat page through Navn. The Intent it sends carries the offer id, title, image, price,
 * sales count and card type. The URL query holds the seller login id and, when present, coupon and
 * seller ids.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.UTLog;

public class VideoChatOperateItem extends BaseUIOperateItem {

    private static final String WW_URL = "http://wangwang.m.1688.com/chat";

    public VideoChatOperateItem(DetailContext detailContext) {
        super(detailContext);
    }

    @Override
    public void onItemClick(View v, Context context, BottomBarModel model, BaseItemModel itemModel) {
        //跳转逻辑处理
        if (itemModel.type.equals("negotiate")) {
            // Items of type negotiate log bar_chat; any other type logs bar_chat_notify. Both
            // events carry the offer id.
            UTLog.pageButtonClickExt("bar_chat", "offerId=" + detailContext.getOfferId());
        } else {
            UTLog.pageButtonClickExt("bar_chat_notify", "offerId=" + detailContext.getOfferId());
        }

        goToWW(model);
    }

    /**
     * 跳转到阿里旺旺
     */
    private void goToWW(BottomBarModel model) {
        String offerId = model.offerId;
        String memberId = model.loginId;
        String offerTitle = model.offerTitle;

        Intent intent = new Intent();
        // String.valueOf turns a null offerId into the text "null" rather than leaving the extra
        // out.
        intent.putExtra("offerId", String.valueOf(offerId));
        intent.putExtra("offerTitle", offerTitle);

        if (!TextUtils.isEmpty(model.defaultOfferImg)) {
            intent.putExtra("offerPicUrl", model.defaultOfferImg);
        }

        intent.putExtra("offerPrice", model.price);
        intent.putExtra("offerVolume", model.saledCount);
        intent.putExtra("referrer", "Offerdetail");
        // type is the field inherited from the base item, passed on as the card type.
        intent.putExtra("offerCardType", type);

        // For example, loginId abc gives the query ?siteid=cnalichn&clientid=abc.
        String url = WW_URL + "?siteid=" + "cnalichn" + "&clientid=" + memberId;
        // Coupon id and seller id are appended only together, and only when a coupon id exists.
        if (!TextUtils.isEmpty(model.jzCouponId)) {
            url = url + "&couponId=" + model.jzCouponId;
            url = url + "&sellerId=" + model.userId;
        }
        Navn.from().to(Uri.parse(url), intent);
    }
}
