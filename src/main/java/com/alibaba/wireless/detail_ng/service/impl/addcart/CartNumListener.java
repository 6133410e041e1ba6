package com.alibaba.wireless.detail_ng.service.impl.addcart;

/** Told the new cart count after CartNumberManager fetched it. */
public interface CartNumListener {
    void onCartNumUpdate(int num);
}
