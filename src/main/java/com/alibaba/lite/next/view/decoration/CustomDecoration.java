package com.alibaba.lite.next.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list spacing in dp: itemSpaceDp between consecutive items (none after the last), and
 * sideSpaceDp to the left and right of every item.
 */
public class CustomDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpaceDp;
    private final int sideSpaceDp;

    public CustomDecoration(int itemSpaceDp, int sideSpaceDp) {
        this.itemSpaceDp = itemSpaceDp;
        this.sideSpaceDp = sideSpaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        int side = Math.round(sideSpaceDp * density);
        outRect.left = side;
        outRect.right = side;
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.bottom = position != RecyclerView.NO_POSITION && position < count - 1
                ? Math.round(itemSpaceDp * density) : 0;
    }
}
