package com.alibaba.wireless.detail.event;

import android.content.Context;

/** Asks the legacy detail page shown in context to load its offer again. */
public class OfferDetailPageRefreshEvent {
    public Context context;

    public OfferDetailPageRefreshEvent(Context context) {
        this.context = context;
    }
}
