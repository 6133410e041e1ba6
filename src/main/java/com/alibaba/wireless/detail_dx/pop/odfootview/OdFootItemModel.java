/*
 * Plain bean for one footprint offer: image URL, title, price and offer id. Each field is read and
 * written through a getter and setter with no checks.
 */
package com.alibaba.wireless.detail_dx.pop.odfootview;

/** One offer of the footprint drop-down: its image, title, price and id. */
public class OdFootItemModel {
    private String imageUrl;
    private String title;
    /**
     * Kept as text exactly as given, not parsed to a number.
     */
    private String price;
    private String offerId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
}
