/*
 * Item decoration that adds a fixed gap to the right of every item and no other offset, spacing
 * items in a horizontal list.
 */
package com.alibaba.wireless.yuanbao.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AiSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public AiSpaceItemDecoration(int space) {
        // Used directly as the right offset in pixels; no unit conversion is done here.
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        // The item position is not checked, so the last item also gets the gap.
        outRect.right = space;
        outRect.bottom = 0;
        outRect.top = 0;

    }

}
