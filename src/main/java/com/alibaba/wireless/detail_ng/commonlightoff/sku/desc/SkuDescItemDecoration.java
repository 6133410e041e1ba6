/*
 * Sizes and spaces the cells of a list from a SkuDescParam. The constructor copies the width, edge
 * margin and item count once, and getItemOffsets then forces each bound child to that width and
 * sets its left and right offsets by adapter position.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.desc;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuDescParam;

public class SkuDescItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeMargin = 0; //第一个，最后一个的左右边界
    private int itemWidth  = 0;
    private int rightMargin = 0;
    private int skuSize = 0;


    public SkuDescItemDecoration(SkuDescParam param){
        itemWidth = param.itemWidth;
        edgeMargin = param.edgeMargin;
        skuSize = param.dataSize;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no width change and no
        // offsets.
        if(position == RecyclerView.NO_POSITION){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams instanceof RecyclerView.LayoutParams){
            ((RecyclerView.LayoutParams)layoutParams).width = itemWidth;
        }
        if (skuSize > 0) {
            if(position == 0){
                outRect.left = edgeMargin;
            }
            // With skuSize 3 and edgeMargin 10, position 0 gets left 10 and position 2 gets right
            // 10. The next check skips the last item, so its edge margin is kept, and a single
            // item gets both edges.
            if(position == skuSize - 1){
                outRect.right = edgeMargin;
            }
            if(position < skuSize - 1){
                outRect.right = rightMargin;
            }
        }

        view.requestLayout();
    }
}
