/*
 * Shows barrage items as a RecyclerView laid out in two horizontal rows. The constructor adds a
 * spacing decoration, and initDatas installs a fresh adapter and a two-span horizontal
 * StaggeredGridLayoutManager, so the view has no layout manager and shows nothing until initDatas
 * runs.
 */
package com.alibaba.wireless.yuanbao.view.barrage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.List;

public class BarrageView extends NestedRecyclerView {
    private BarrageViewAdapter adapter;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Both shorter constructors delegate here, so the decoration is added exactly once per
     * instance.
     */
    public BarrageView(Context context, AttributeSet attributeSet, int param) {
        super(context, attributeSet, param);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets an 8dp gap on its right, which separates neighbours in a row;
                // the bottom offset is zero, so the two rows sit directly against each other.
                int hMargin = DisplayUtil.dipToPixel(8f);
                outRect.bottom = DisplayUtil.dipToPixel(0f);
                outRect.right = hMargin;
            }
        };
        addItemDecoration(itemDecoration);
    }

    /**
     * Each call builds a new adapter and a new layout manager, which discards any scroll position;
     * callers that read getLayoutManager() see null until this has run.
     */
    public void initDatas(List<Object> datas) {
        adapter = new BarrageViewAdapter(getContext());
        adapter.setData(datas);
        setAdapter(adapter);
        // With two spans and HORIZONTAL orientation, items fill two rows and the list scrolls left
        // to right.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
        setLayoutManager(staggeredGridLayoutManager);
    }
}
