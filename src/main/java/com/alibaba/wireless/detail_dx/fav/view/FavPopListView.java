/*
 * A ListView whose height is capped at 250dp by replacing the incoming height spec with an AT_MOST
 * bound.
 */
package com.alibaba.wireless.detail_dx.fav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FavPopListView extends ListView {

    public FavPopListView(final Context context) {
        super(context, null, 0);
    }

    public FavPopListView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FavPopListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 最大高度，单位是dp
        final float maxHeightDp = 250f;
        float density = this.getResources().getDisplayMetrics().density;
        // 将dp转化为px
        int heightDp = Math.round(density * maxHeightDp + 0.5f);
        int px = heightDp;

        // 限制列表的最大高度
        int expandSpec = MeasureSpec.makeMeasureSpec(px, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
