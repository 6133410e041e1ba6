package com.alibaba.wireless.detail_dx.model;

/**
 * Detail section of the offer detail response. DXOfferDetailData falls back to its offer id when
 * the response has no temp model.
 */
public class DXDetailModel {
    private String offerId;
    /** The offer's picture-and-text description page. */
    private String detailUrl;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
