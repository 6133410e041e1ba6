/*
 * Holds the display data for one offer as a mutable bean: ids for the offer, seller and
 * categories, link strings, price and promotion text, the image list, the scene model and several
 * boolean flags. There is no logic. Each getter returns the field exactly as its setter last
 * stored it. Every field stays null or false until a setter runs, so a reader sees only what an
 * earlier caller has set.
 */
package com.alibaba.wireless.detail_dx.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.detail.netdata.offerdatanet.OfferImg;
import com.alibaba.wireless.detail.netdata.offerdatanet.tab.OfferSceneModel;

import java.util.List;

/**
 * The implicit no-argument constructor leaves all fields at their defaults, so instances are built
 * empty and then filled through the setters.
 */
public class DXTempModel {
    private String sk;
    private String offerUnit;
    private String activityId;
    /**
     * The price is kept as text rather than a number, so whatever format the caller stored is
     * passed through unchanged; nothing here parses, rounds or checks it.
     */
    private String price;
    /**
     * This and the following link fields are plain strings that are never validated, so an empty
     * or malformed value is returned as it was given.
     */
    private String applyCouponUrl;
    private String jzCouponId;
    private String chtChannelUrl;
    private String winportUrl;
    private String addCartUrl;
    private String consignListUrl;

    private String skuPromotionText;
    /**
     * A fastjson array kept unparsed; this class does not inspect its elements, and null means it
     * was never set.
     */
    private JSONArray aggregatePromotionInfo;
    private String businessType;
    /**
     * 是否是代销商品
     */
    private boolean consignOffer;
    /**
     * 是否支持领取 cht 优惠券
     */
    private boolean canApplyChtCoupon;
    private String offerId;
    private String postCategoryId;
    private String topCategoryId;
    private boolean collectActivity;
    private String companyName;
    private String defaultOfferImg;
    /**
     * A sales count held as text, so it can carry any formatting the caller chose, and no
     * arithmetic is done on it here.
     */
    private String saledCountStr;
    private String selectedScene;

    /**
     * sceneKey, selectedScene and offerSceneModel are stored independently; no code here keeps
     * them consistent with one another.
     */
    private String sceneKey;

    private String questionInfo;
    private String sellerLoginId;
    private String sellerMemberId;
    private String sellerUserId;
    private String offerTitle;

    private boolean chtOffer;
    private boolean saleOut;
    /**
     * Null until set; the list reference is stored and handed back as is, so changes a caller
     * makes to it later are visible through the getter.
     */
    private List<OfferImg> offerImgList;

    private OfferSceneModel offerSceneModel;

    public boolean isChtOffer() {
        return chtOffer;
    }

    public void setChtOffer(boolean chtOffer) {
        this.chtOffer = chtOffer;
    }

    public boolean isSaleOut() {
        return saleOut;
    }

    public void setSaleOut(boolean saleOut) {
        this.saleOut = saleOut;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSelectedScene() {
        return selectedScene;
    }

    public void setSelectedScene(String selectedScene) {
        this.selectedScene = selectedScene;
    }

    public String getPostCategoryId() {
        return postCategoryId;
    }

    public void setPostCategoryId(String postCategoryId) {
        this.postCategoryId = postCategoryId;
    }

    public String getSellerMemberId() {
        return sellerMemberId;
    }

    public void setSellerMemberId(String sellerMemberId) {
        this.sellerMemberId = sellerMemberId;
    }

    public String getAddCartUrl() {
        return addCartUrl;
    }

    public void setAddCartUrl(String addCartUrl) {
        this.addCartUrl = addCartUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getApplyCouponUrl() {
        return applyCouponUrl;
    }

    public void setApplyCouponUrl(String applyCouponUrl) {
        this.applyCouponUrl = applyCouponUrl;
    }

    public String getJzCouponId() {
        return jzCouponId;
    }

    public void setJzCouponId(String jzCouponId) {
        this.jzCouponId = jzCouponId;
    }

    public String getChtChannelUrl() {
        return chtChannelUrl;
    }

    public void setChtChannelUrl(String chtChannelUrl) {
        this.chtChannelUrl = chtChannelUrl;
    }

    public String getWinportUrl() {
        return winportUrl;
    }

    public void setWinportUrl(String winportUrl) {
        this.winportUrl = winportUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDefaultOfferImg(String defaultOfferImg) {
        this.defaultOfferImg = defaultOfferImg;
    }

    public OfferSceneModel getOfferSceneModel() {
        return offerSceneModel;
    }

    /**
     * The scene model is kept by reference, like the image list.
     */
    public void setOfferSceneModel(OfferSceneModel offerSceneModel) {
        this.offerSceneModel = offerSceneModel;
    }

    public List<OfferImg> getOfferImgList() {
        return offerImgList;
    }

    /**
     * No copy is made and null is accepted, so getOfferImgList can return null.
     */
    public void setOfferImgList(List<OfferImg> offerImgList) {
        this.offerImgList = offerImgList;
    }


    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getSk() {
        return sk;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public String getDefaultOfferImg() {
        return defaultOfferImg;
    }

    public String getTopCategoryId() {
        return topCategoryId;
    }

    public void setTopCategoryId(String topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public String getSaledCountStr() {
        return saledCountStr;
    }

    public void setSaledCountStr(String saledCountStr) {
        this.saledCountStr = saledCountStr;
    }


    public boolean isCollectActivity() {
        return collectActivity;
    }

    public void setCollectActivity(boolean collectActivity) {
        this.collectActivity = collectActivity;
    }

    public String getSellerLoginId() {
        return sellerLoginId;
    }

    public void setSellerLoginId(String sellerLoginId) {
        this.sellerLoginId = sellerLoginId;
    }

    public String getOfferUnit() {
        return offerUnit;
    }

    public void setOfferUnit(String offerUnit) {
        this.offerUnit = offerUnit;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(String sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public boolean isCanApplyChtCoupon() {
        return canApplyChtCoupon;
    }

    public void setCanApplyChtCoupon(boolean canApplyChtCoupon) {
        this.canApplyChtCoupon = canApplyChtCoupon;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * This boolean getter uses the get prefix rather than is, and tools that derive property names
     * from accessor names depend on that spelling, so renaming it changes the property they see.
     */
    public boolean getConsignOffer() {
        return consignOffer;
    }

    public void setConsignOffer(boolean consignOffer) {
        this.consignOffer = consignOffer;
    }

    public String getConsignListUrl() {
        return consignListUrl;
    }

    public void setConsignListUrl(String consignListUrl) {
        this.consignListUrl = consignListUrl;
    }

    public String getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(String questionInfo) {
        this.questionInfo = questionInfo;
    }

    public String getSkuPromotionText() {
        return skuPromotionText;
    }

    public void setSkuPromotionText(String skuPromotionText) {
        this.skuPromotionText = skuPromotionText;
    }

    public JSONArray getAggregatePromotionInfo() {
        return aggregatePromotionInfo;
    }

    /**
     * Stored by reference and returned by the getter as the same array object.
     */
    public void setAggregatePromotionInfo(JSONArray aggregatePromotionInfo) {
        this.aggregatePromotionInfo = aggregatePromotionInfo;
    }
}
