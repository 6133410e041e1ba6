/*
 * Renders the tabs of a DPLTabLayout as cells in a draggable grid, with one TextView per tab.
 * Cells that cannot be exchanged are disabled, and the cell at the layout's selected position is
 * drawn selected. During a drag, the inherited drag state from DragAdapter blanks out cells: the
 * held cell, the last cell when hidden, and the removed cell.
 */
package com.alibaba.wireless.dpl.component.tab.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayout;
import com.alibaba.wireless.dpl.component.tab.biz.Tab;
import com.alibaba.wireless.widget.draggrid.DragAdapter;

import java.util.List;

public class PopTabDragAdapter extends DragAdapter<Tab> {

    private Context mContext;
    private DPLTabLayout dplTabLayout;

    public PopTabDragAdapter(Context context, DPLTabLayout dplTabLayout, List<Tab> list) {
        super(context, list);
        this.mContext = context;
        this.dplTabLayout = dplTabLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on each call and convertView is not reused, so no state from a
        // previous cell carries over.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dpl_tablayout_tab_item_pop_display, null);
        TextView item = (TextView) rootView.findViewById(R.id.text_item);

        item.setText(getItem(position).getText());
        if (!isPositionCanExchange(position)) {
            item.setEnabled(false);
        }
        if (position == dplTabLayout.getSelectedTabPosition()) {
            item.setSelected(true);
        }

        // While the held item is not shown, its cell becomes an empty, selected, enabled
        // placeholder; isChanged is cleared, so only this one render blanks it.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item.setText("");
            item.setSelected(true);
            item.setEnabled(true);
            isChanged = false;
        }
        // When isVisible is false, the last entry of channelList is also drawn as an empty
        // placeholder.
        if (!isVisible && (position == channelList.size() - 1)) {
            item.setText("");
            item.setSelected(true);
            item.setEnabled(true);
        }
        // Only the text is cleared here; the enabled and selected states set above stay as they
        // are.
        if (remove_position == position) {
            item.setText("");
        }
        return rootView;
    }

}
