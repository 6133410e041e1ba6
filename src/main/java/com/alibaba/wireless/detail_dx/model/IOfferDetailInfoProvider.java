package com.alibaba.wireless.detail_dx.model;

/**
 * Implemented by a screen that shows one offer's detail, so shared helpers (e.g. DetailUTHelper)
 * can read the offer it shows.
 */
public interface IOfferDetailInfoProvider {
    /** The offer data shown, or null before it has loaded. */
    DXOfferDetailData getOfferDetailData();
}
