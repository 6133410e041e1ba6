package com.alibaba.wireless.sku;

import android.content.Context;

import com.alibaba.wireless.core.Service;

/**
 * The app service that opens an offer's SKU popup (spec choice before add-cart or ordering).
 * Handed out by {@link com.alibaba.wireless.core.ServiceManager}; the listeners hear what the
 * buyer did in the popup.
 */
public interface SkuService extends Service {

    void showSku(Context context, String offerId, String sk, String entry, SkuAddCartListener listener);

    void showLiveSku(Context context, String offerId, String sk, String entry, String liveShortUrl,
                     int actionType, SkuAddCartListener listener,
                     SearchOfferIndexListener offerIndexListener,
                     SkuPlaceOrderListner skuPlaceOrderListener);

    void showLiveSkuWithUt(Context context, String offerId, String sk, String entry, String liveShortUrl,
                           String sourceScene, int actionType, SkuAddCartListener listener,
                           SearchOfferIndexListener offerIndexListener,
                           SkuPlaceOrderListner skuPlaceOrderListener);
}
