package com.alibaba.wireless.roc.mvvm.list.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;

/**
 * Spacing of a linear roc list: hidden components (GONE host views) take no room; every other
 * item keeps its own margins.
 */
public class CTItemDecoration extends RecyclerView.ItemDecoration {

    protected final Context mContext;

    public CTItemDecoration(Context context) {
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof RocBaseAdapter.BaseViewHolder) {
            RocUIComponent component = ((RocBaseAdapter.BaseViewHolder) holder).component;
            if (component != null && !component.isVisible()) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
