package com.alibaba.wireless.detail.protocol;

/**
 * The offer a detail page handed over when it closed in favour of another screen (its id and
 * page layout), for that screen to pick up.
 */
public final class OfferDataForContract {
    private static final OfferDataForContract INSTANCE = new OfferDataForContract();

    public String offerId;
    public String layoutProtocol;

    private OfferDataForContract() {
    }

    public static OfferDataForContract getInstance() {
        return INSTANCE;
    }
}
