package com.alibaba.wireless.detail_ng.event;

import android.content.Context;

/** Asks the detail page of offerId shown in context to expand its detail section. */
public class ExpandDetailEvent {
    public String offerId;
    public Context context;

    public ExpandDetailEvent(String offerId, Context context) {
        this.offerId = offerId;
        this.context = context;
    }
}
