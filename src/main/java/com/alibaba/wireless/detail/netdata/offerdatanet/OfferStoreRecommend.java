/*
 * A plain bean for one recommended offer, filled when the recommendation answer is mapped into
 * RecModel's offer list. Every field is a string, the price included, so no number is parsed here.
 */
package com.alibaba.wireless.detail.netdata.offerdatanet;

/** One offer of the same-store recommendation strip. */
public class OfferStoreRecommend {
    /**
     * Each field stays null until it is set; this class checks none of them.
     */
    private String offerId;
    private String title;
    private String price;
    private String offerImage;
    private String offerUrl;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public void setOfferUrl(String offerUrl) {
        this.offerUrl = offerUrl;
    }
}
