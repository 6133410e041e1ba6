package com.alibaba.wireless.detail_ng.other;

/**
 * Implemented by the legacy detail host (OfferDetailFlowActivity) so shared menus can read the
 * offer shown and the page's spm.
 */
public interface IPastOfferDetailContext {
    String getCurrentOfferId();

    String getSpm();
}
