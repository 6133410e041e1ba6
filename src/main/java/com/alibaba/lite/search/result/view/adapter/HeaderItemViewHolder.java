package com.alibaba.lite.search.result.view.adapter;

import android.view.View;

import com.alibaba.wireless.cyber.v2.model.Component;

/**
 * Holder of one header component in QuickSearchListView. It keeps the view the renderer built
 * and the component last bound to it.
 */
public class HeaderItemViewHolder extends QViewHolder {

    private Component component;

    public HeaderItemViewHolder(View itemView) {
        super(itemView);
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }
}
