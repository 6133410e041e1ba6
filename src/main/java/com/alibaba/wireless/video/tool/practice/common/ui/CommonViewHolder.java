package com.alibaba.wireless.video.tool.practice.common.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The video tools' list holder: its item view binds the item of type T.
 */
public class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}
