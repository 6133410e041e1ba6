/*
 * Receives the RecyclerView, a scroll flag and a row index when an item view is reported visible.
 */
package com.alibaba.lite.search.common;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemExposeListener{
    public void onItemViewVisible(RecyclerView recyclerView, boolean UserScroll, int currentRow);
}
