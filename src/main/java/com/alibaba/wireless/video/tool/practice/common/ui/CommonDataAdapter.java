package com.alibaba.wireless.video.tool.practice.common.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mList; subclasses create and bind the item views.
 */
public abstract class CommonDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
