package com.alibaba.lite.next.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gap of spaceDp dp to the right of and below every chip in a wrapping (flexbox) list. */
public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;

    public FlexboxItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int space = Math.round(spaceDp * view.getResources().getDisplayMetrics().density);
        outRect.set(0, 0, space, space);
    }
}
