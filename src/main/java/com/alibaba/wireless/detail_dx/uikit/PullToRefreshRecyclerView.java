package com.alibaba.wireless.detail_dx.uikit;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** The legacy detail page's list that a pull at its top refreshes. */
public class PullToRefreshRecyclerView extends RecyclerView {
    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }
}
