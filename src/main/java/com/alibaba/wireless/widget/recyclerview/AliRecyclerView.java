package com.alibaba.wireless.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The app's list view; {@link AliRecyclerAdapter} asks its {@link OnLoadMoreListener} for the next page. */
public class AliRecyclerView extends RecyclerView {

    /** Called when the list has shown its last item and more may be loaded. */
    public interface OnLoadMoreListener {
        void loadMore();
    }

    public AliRecyclerView(Context context) {
        super(context);
    }

    public AliRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
