/*
 * Plain data holder for the legacy bottom bar: the icon and operation-button lists plus offer,
 * seller, activity and consign fields. All fields are public and set directly, and only
 * operationBtnWeight has a default.
 */
package com.alibaba.wireless.detail_dx.bottombar.model;

import com.alibaba.wireless.detail_ng.utils.consign.ConsignModel;

import java.util.List;

/** The legacy detail page's bottom bar: its icons and buttons, with offer and seller fields. */
public class BottomBarModel {
    public List<IconItemModel> iconBtnItems;
    public List<ButtonItemModel> operationItems;
    public String offerId;
    public String userId;
    public String loginId;
    public String sellerMemberId;
    public String price;
    public String saledCount;
    public String offerTitle;
    public String defaultOfferImg;
    public String jzCouponId;
    public String consignActionUrl;
    /** The consign pop-up's channels. */
    public List<ConsignModel> channelList;
    public String sceneKey;
    public String activityId;
    public String topicId;
    public String activityStartTimestamps;
    public String activityEndTimestamps;
    public String winportUrl;
    public boolean isMenuOD;
    public boolean isCHTOffer;
    public int operationRadius;
    public int operationGap;
    /**
     * Starts at 0.5 unless set, while operationRadius and operationGap start at 0.
     */
    public float operationBtnWeight = 0.5f;
}
