package com.alibaba.wireless.detail.netdata.cartdata;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Collects what goes into the cart for one offer of one seller: quantities per SKU spec, or a
 * plain quantity for an offer without specs. Repeated specs add up.
 */
public class CartDataBuilder {
    private final String sellerId;
    private final String offerId;
    private final JSONObject specQuantities = new JSONObject(); // keeps insertion order
    private int plainQuantity;

    public CartDataBuilder(String sellerId, String offerId) {
        this.sellerId = sellerId;
        this.offerId = offerId;
    }

    public CartDataBuilder addSkuBiz(String specId, int quantity) {
        if (quantity > 0) {
            specQuantities.put(specId, specQuantities.getIntValue(specId) + quantity);
        }
        return this;
    }

    public CartDataBuilder addNonBiz(int quantity) {
        if (quantity > 0) {
            plainQuantity += quantity;
        }
        return this;
    }

    public boolean isEmpty() {
        return specQuantities.isEmpty() && plainQuantity == 0;
    }

    /** {"sellerId","offerId","cargos":[{"specId","quantity"}...]} (a spec-less line has no specId). */
    public JSONObject build() {
        JSONArray cargos = new JSONArray();
        for (String specId : specQuantities.keySet()) {
            JSONObject cargo = new JSONObject();
            cargo.put("specId", specId);
            cargo.put("quantity", specQuantities.getIntValue(specId));
            cargos.add(cargo);
        }
        if (plainQuantity > 0) {
            JSONObject cargo = new JSONObject();
            cargo.put("quantity", plainQuantity);
            cargos.add(cargo);
        }
        JSONObject data = new JSONObject();
        data.put("sellerId", sellerId);
        data.put("offerId", offerId);
        data.put("cargos", cargos);
        return data;
    }
}
