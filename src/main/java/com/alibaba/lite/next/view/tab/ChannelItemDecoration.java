/*
 * getItemOffsets reserves GAP_DP to the left of each item above position 0, and onDraw paints into
 * that same reserved space, so the two must keep using the same gap. The line is centred in the
 * gap and is half as tall as the item. For example, at density 3 the gap is 36 px and the line
 * width is round(1.5) = 2 px. A child with left 400 and height 120 then gets a line from x 381 to
 * 383, 60 px tall, starting 30 px below its top.
 */
package com.alibaba.lite.next.view.tab;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider of the horizontal channel strip in BusinessOpportunityView: every item but the first
 * gets a gap before it, and a thin vertical line is drawn in the middle of that gap.
 */
public class ChannelItemDecoration extends RecyclerView.ItemDecoration {

    private static final float GAP_DP = 12f;
    private static final float LINE_WIDTH_DP = 0.5f;
    private static final float LINE_HEIGHT_RATIO = 0.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChannelItemDecoration() {
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    private static int px(View view, float dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION (-1) and position 0 get no gap.
        if (position > 0) {
            outRect.left = px(parent, GAP_DP);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int gap = px(parent, GAP_DP);
        // Keeps the line visible on low densities: at 0.75 the width rounds to 0 px, and this
        // raises it to 1.
        float lineWidth = Math.max(1, px(parent, LINE_WIDTH_DP));
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // Matches the offsets: no line before the first item or before a view without an
            // adapter position.
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            float centerX = child.getLeft() - gap / 2f;
            float lineHeight = child.getHeight() * LINE_HEIGHT_RATIO;
            float top = child.getTop() + (child.getHeight() - lineHeight) / 2f;
            c.drawRect(centerX - lineWidth / 2f, top, centerX + lineWidth / 2f, top + lineHeight, paint);
        }
    }
}
