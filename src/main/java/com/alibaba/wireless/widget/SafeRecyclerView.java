package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.core.util.Log;

/**
 * A RecyclerView that survives the adapter/layout mismatches RecyclerView throws for (an item
 * count changed without a notify, a stale position): the failing layout or touch pass is logged
 * and dropped instead of crashing the page. The next pass lays out the adapter as it then is.
 */
public class SafeRecyclerView extends RecyclerView {

    private static final String TAG = "SafeRecyclerView";

    public SafeRecyclerView(Context context) {
        super(context);
    }

    public SafeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException | IllegalStateException e) {
            Log.e(TAG, "layout dropped: " + e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            return super.onTouchEvent(e);
        } catch (IndexOutOfBoundsException | IllegalArgumentException ex) {
            Log.e(TAG, "touch dropped: " + ex);
            return true;
        }
    }
}
