package com.alibaba.wireless.detail.netdata;

import com.alibaba.wireless.detail.netdata.cartdata.CartDataBuilder;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;

/**
 * Adds cargo to the buyer's cart (purchase list) through the gateway.
 */
public class CartBO extends SessionBO {
    public static final String API_ADD = "mtop.1688.buycenter.MtopPurchaseService.addCart";

    private final boolean needSession;

    /** needSession: the request needs the signed-in session. */
    public CartBO(boolean needSession) {
        this.needSession = needSession;
    }

    /** An empty builder fails at once (code 0) without a request. */
    public void addCart(CartDataBuilder builder, String cartType, ResponseCallback<CartBO> callback) {
        if (builder == null || builder.isEmpty()) {
            if (callback != null) {
                callback.onFail(this, 0, "nothing to add");
            }
            return;
        }
        MtopApi api = new MtopApi();
        api.API_NAME = API_ADD;
        api.VERSION = "1.0";
        api.NEED_SESSION = needSession;
        api.put("cartData", builder.build().toJSONString());
        if (cartType != null) {
            api.put("cartType", cartType);
        }
        send(api, this, callback);
    }
}
