package com.alibaba.wireless.detail.event;

import android.content.Context;

/** Asks the legacy detail page shown in context to switch to the tab at target. */
public class OfferDetailChangePagerEvent {
    private final Context context;
    private final int target;

    public OfferDetailChangePagerEvent(Context context, int target) {
        this.context = context;
        this.target = target;
    }

    public Context getContext() {
        return context;
    }

    public int getTarget() {
        return target;
    }
}
