/*
 * Implements SkuService with bodies that are all empty, for places that need a SkuService but
 * should show nothing.
 */
package com.alibaba.wireless.sku;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

public class NullSkuService implements SkuService {
    @Override
    public void init(Context application, ServiceConfig serviceConfig) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    /**
     * Neither this method nor the live variants below call any of their listeners, so callers
     * never receive an add-to-cart, offer-index or place-order callback.
     */
    @Override
    public void showSku(Context context, String offerId, String sk, String entry, SkuAddCartListener listener) {

    }

    @Override
    public void showLiveSku(Context context, String offerId, String sk, String entry, String liveShortUrl, int actionType, SkuAddCartListener listener, SearchOfferIndexListener offerIndexListener, SkuPlaceOrderListner skuPlaceOrderListener) {

    }

    @Override
    public void showLiveSkuWithUt(Context context, String offerId, String sk, String entry, String liveShortUrl, String sourceScene, int actionType, SkuAddCartListener listener, SearchOfferIndexListener offerIndexListener, SkuPlaceOrderListner skuPlaceOrderListener) {

    }
}
