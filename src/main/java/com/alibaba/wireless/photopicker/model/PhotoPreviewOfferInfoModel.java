package com.alibaba.wireless.photopicker.model;

import java.io.Serializable;

/**
 * The offer shown under the photos of a preview: id, title, price, sales text and whether the
 * user has it as a favourite. Passed to the preview screen as an Intent extra.
 */
public class PhotoPreviewOfferInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String offerId;
    private String title;
    private String price;
    private String saleCount;
    private boolean fav;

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

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
