/*
 * Describes a click or long click in a list. The list view, its adapter and the XPath are fixed at
 * construction, while the clicked item's view is attached later through setItemView.
 */
package com.alibaba.wireless.mvvm.event;

import android.view.View;

import com.alibaba.wireless.mvvm.model.IListAdapter;
import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

public class ListItemClickEvent {
    private View view;
    private View itemView;
    private IListAdapter listAdapter;
    private boolean isLongClick;
    private String xPath;

    public ListItemClickEvent(View view, IListAdapter listAdapter, String xPath, boolean isLongClick) {
        this.view = view;
        this.listAdapter = listAdapter;
        this.isLongClick = isLongClick;
        this.xPath = xPath;
    }

    public View getView() {
        return this.view;
    }
    /**
     * The click is reported to tracking here rather than in the constructor. Until this method is
     * called, getItemView returns null.
     */
    public void setItemView(View view){
        TrackInstrument.trackViewOnClick(getClass(),view);
        this.itemView = view;
    }

    public View getItemView() {
        return this.itemView;
    }

    public IListAdapter getListAdapter() {
        return this.listAdapter;
    }

    public boolean isLongClick() {
        return this.isLongClick;
    }

    public String getXPath() {
        return this.xPath;
    }
}
