package com.alibaba.wireless.detail_dx.dxui.bottombar.model;

/**
 * The little a caller knows about an offer when it opens the SKU panel from outside the detail
 * page (e.g. the "AliSku" bridge plugin): its id and the sk tracking key.
 */
public class MiniOfferDataModel {
    public String offerId;
    public String sk;
}
