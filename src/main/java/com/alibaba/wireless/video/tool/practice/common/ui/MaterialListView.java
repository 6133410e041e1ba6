/*
 * A grid RecyclerView placed in the state-switching container from RecycleContainerBaseView. It
 * uses the given adapter and span count and puts a fixed gap on the top and left of each cell.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class MaterialListView extends RecycleContainerBaseView {

    /**
     * Assigned in getContentView, which the superclass constructor calls before this class's
     * fields are initialized. The field must keep having no initializer, or that assignment would
     * be overwritten.
     */
    private RecyclerView mRecyclerView;


    //item的间距
    private int mItemDecoration = UIConst.dp12;

    private int mSpanCount;

    public MaterialListView(@NonNull Context context, RecyclerView.Adapter adapter, int spanCount) {
        super(context);
        mSpanCount = spanCount;
        // getContentView has already run inside super(context), so the RecyclerView exists by this
        // point.
        mRecyclerView.setAdapter(adapter);
        configContentView();
    }

    public MaterialListView(@NonNull Context context, RecyclerView.Adapter adapter, int spanCount, int decoration) {
        super(context);
        mSpanCount = spanCount;
        mItemDecoration = decoration;
        mRecyclerView.setAdapter(adapter);
        configContentView();
    }

    private void configContentView() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), mSpanCount);
        mRecyclerView.setLayoutManager(manager);
    }


    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Read when items are laid out, after construction, so it sees the value set by
                // the constructor. Only top and left get the gap; right and bottom stay 0.
                outRect.top = outRect.left = mItemDecoration;
            }
        });

        return mRecyclerView;
    }
}
