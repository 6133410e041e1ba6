/*
 * Drags reorder the grid's items through its DragAdapter. A long press on a cell the adapter
 * allows to move starts a drag: the grid records the position, and the adapter marks it held and
 * draws it blank. While dragging, the grid consumes every touch event. Each move over another cell
 * calls exchange, which moves the item in the list at once, and the drag follows the item to its
 * new place. Lifting or cancelling redraws the held cell and ends the drag. State is shared
 * between dragPosition here and the adapter's holdPosition and isItemShow.
 */
package com.alibaba.wireless.widget.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be reordered by long-pressing one and dragging it over another cell; the
 * {@link DragAdapter} moves the item when the finger lifts. With drag turned off
 * ({@link #setDragenable(boolean)}) it is a plain grid that shows all its rows (no inner scroll).
 */
public class DragGrid extends GridView {

    private boolean dragEnable = true;
    /**
     * INVALID_POSITION (-1) means no drag is in progress; onTouchEvent checks this to decide
     * whether to take events away from the grid.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The long press is the only way to start a drag; returning false leaves the long press to
        // the grid as usual.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    public void setDragenable(boolean enable) {
        dragEnable = enable;
        // Turning drag off during a drag redraws the held cell and clears the drag.
        if (!enable) {
            cancelDrag();
        }
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    /**
     * Null for no adapter or a plain one, so every drag step does nothing with other adapters.
     */
    private DragAdapter<?> dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter ? (DragAdapter<?>) adapter : null;
    }

    private boolean startDrag(int position) {
        DragAdapter<?> adapter = dragAdapter();
        // Fixed positions (below the adapter's fixed count) and out-of-range positions are
        // refused.
        if (!dragEnable || adapter == null || !adapter.isPositionCanExchange(position)) {
            return false;
        }
        dragPosition = position;
        // The adapter draws the cell at holdPosition blank while isItemShow is false.
        adapter.holdPosition = position;
        adapter.setShowDropItem(false);
        adapter.notifyDataSetChanged();
        return true;
    }

    private void cancelDrag() {
        DragAdapter<?> adapter = dragAdapter();
        // Redraws only when a drag was active; the position is cleared either way.
        if (dragPosition != INVALID_POSITION && adapter != null) {
            adapter.setShowDropItem(true);
            adapter.notifyDataSetChanged();
        }
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a drag starts, no event reaches GridView, so the grid neither scrolls nor clicks
        // until the finger lifts.
        if (dragPosition != INVALID_POSITION) {
            DragAdapter<?> adapter = dragAdapter();
            // INVALID_POSITION when the finger is over a gap or outside the cells.
            int over = pointToPosition((int) ev.getX(), (int) ev.getY());
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: dragging from 2 over cell 5, exchange(2, 5) moves the item to 5 and
                    // shifts items 3–5 to 2–4, and dragPosition becomes 5. If exchange refuses a
                    // fixed cell, dragPosition stays.
                    if (adapter != null && over != INVALID_POSITION && over != dragPosition
                            && adapter.exchange(dragPosition, over)) {
                        dragPosition = over;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cancelDrag();
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows every row: the grid sits inside pop-ups and scrolling parents.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits hold; with
        // AT_MOST, GridView takes the height of all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
