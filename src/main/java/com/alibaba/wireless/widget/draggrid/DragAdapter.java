package com.alibaba.wireless.widget.draggrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a {@link DragGrid}: holds the item list and the state of a drag in progress, which
 * subclasses read in getView (the held cell is drawn blank, and so on). The first
 * {@link #setFixedCount(int) fixed} items never move.
 *
 * @param <T> the item type
 */
public abstract class DragAdapter<T> extends BaseAdapter {

    protected final Context context;
    /** The items in their current order; the list passed in is changed in place. */
    protected List<T> channelList;

    /** True after an exchange, until the subclass has drawn the held cell once. */
    protected boolean isChanged = false;
    /** The position the dragged item now occupies. */
    protected int holdPosition = -1;
    /** False while the dragged item is held (its cell is drawn blank). */
    protected boolean isItemShow = true;
    /** False while the last cell is to be drawn blank (an item is being added). */
    protected boolean isVisible = true;
    /** The position being removed, drawn blank; -1 for none. */
    protected int remove_position = -1;

    private int fixedCount = 0;

    public DragAdapter(Context context, List<T> list) {
        this.context = context;
        this.channelList = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= channelList.size()) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getChannelList() {
        return channelList;
    }

    /** The first count items stay where they are and cannot be dragged onto. */
    public void setFixedCount(int count) {
        fixedCount = Math.max(0, count);
    }

    public boolean isPositionCanExchange(int position) {
        return position >= fixedCount && position < channelList.size();
    }

    /**
     * Moves the item at dragPosition to dropPosition, shifting those between. Returns false (and
     * changes nothing) when either position is fixed or out of range.
     */
    public boolean exchange(int dragPosition, int dropPosition) {
        if (!isPositionCanExchange(dragPosition) || !isPositionCanExchange(dropPosition)) {
            return false;
        }
        holdPosition = dropPosition;
        if (dragPosition != dropPosition) {
            T item = channelList.remove(dragPosition);
            channelList.add(dropPosition, item);
            isChanged = true;
        }
        notifyDataSetChanged();
        return true;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /** Removes the item marked by setRemove, if any. */
    public void remove() {
        if (remove_position >= 0 && remove_position < channelList.size()) {
            channelList.remove(remove_position);
        }
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        channelList.add(item);
        notifyDataSetChanged();
    }
}
