package com.alibaba.wireless.detail.event;

import android.content.Context;

/**
 * Posted by the legacy image pages when their order button is tapped: the bottom bar of the same
 * page (same context, same menu mode) clicks its last operate button.
 */
public class OrderClickEvent {
    public Context context;
    public boolean isMenuModel;

    public OrderClickEvent(Context context, boolean isMenuModel) {
        this.context = context;
        this.isMenuModel = isMenuModel;
    }
}
