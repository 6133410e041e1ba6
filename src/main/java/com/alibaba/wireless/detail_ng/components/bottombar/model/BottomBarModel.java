/*
 * Plain data holder for the bottom bar. It holds the button and icon item lists, layout values
 * such as radius, gap and button weight, and offer, seller and activity fields. Equality and
 * hashing cover every field.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.model;

import java.util.List;
import java.util.Objects;

public class BottomBarModel {
    public List<ButtonItemModel> operationItems;
    public List<IconItemModel> iconBtnItems;
    public String defaultOfferImg;
    public String loginId;

    public int operationRadius;
    public int operationGap;

    public String sellerMemberId;
    public String userId;
    public String sceneKey;
    public String price;
    public String offerId;
    public String saledCount;
    public String offerTitle;
    public String jzCouponId;
    public String activityId;

    public String topicId;

    public boolean isCHTOffer;

    public String activityEndTimestamps;
    public String activityStartTimestamps;

    /**
     * Defaults to 0.5 when the source data does not set it.
     */
    public float operationBtnWeight = 0.5f;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BottomBarModel)) return false;
        BottomBarModel that = (BottomBarModel) o;
        // Float.compare is used so that NaN equals NaN and 0.0 differs from -0.0, which keeps
        // equals consistent with Objects.hash. List equality relies on the equals of
        // ButtonItemModel and IconItemModel.
        return operationRadius == that.operationRadius && operationGap == that.operationGap && isCHTOffer == that.isCHTOffer && Float.compare(operationBtnWeight, that.operationBtnWeight) == 0 && Objects.equals(operationItems, that.operationItems) && Objects.equals(iconBtnItems, that.iconBtnItems) && Objects.equals(defaultOfferImg, that.defaultOfferImg) && Objects.equals(loginId, that.loginId) && Objects.equals(sellerMemberId, that.sellerMemberId) && Objects.equals(userId, that.userId) && Objects.equals(sceneKey, that.sceneKey) && Objects.equals(price, that.price) && Objects.equals(offerId, that.offerId) && Objects.equals(saledCount, that.saledCount) && Objects.equals(offerTitle, that.offerTitle) && Objects.equals(jzCouponId, that.jzCouponId) && Objects.equals(activityId, that.activityId) && Objects.equals(topicId, that.topicId) && Objects.equals(activityEndTimestamps, that.activityEndTimestamps) && Objects.equals(activityStartTimestamps, that.activityStartTimestamps);
    }

    @Override
    public int hashCode() {
        // Hashes the same set of fields that equals compares, so equal models always produce equal
        // hashes.
        return Objects.hash(operationItems, iconBtnItems, defaultOfferImg, loginId, operationRadius, operationGap, sellerMemberId, userId, sceneKey, price, offerId, saledCount, offerTitle, jzCouponId, activityId, topicId, isCHTOffer, activityEndTimestamps, activityStartTimestamps, operationBtnWeight);
    }
}
