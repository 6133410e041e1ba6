package com.alibaba.wireless.detail.event;

import android.content.Context;

/** Asks the legacy detail page shown in context to re-bind the components of one type. */
public class OfferDetailRefreshComponentEvent {
    public Context context;
    public String componentName;

    public OfferDetailRefreshComponentEvent(Context context, String componentName) {
        this.context = context;
        this.componentName = componentName;
    }
}
