/*
 * Drives a horizontal tab list from a list of title strings. setData replaces the list and resets
 * the selection to the first tab, and each bind colours a row by comparing its position with the
 * single selected index. A tap updates that index before the callback hears it, so a callback that
 * reads getSelected already sees the new tab.
 */
package com.alibaba.wireless.video.tool.practice.business.base.title;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.video.tool.practice.common.ui.CommonDataAdapter;
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewHolder;
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst;
import com.alibaba.wireless.video.tool.practice.common.ui.ViewFactory;

/**
 * The category tabs: one title each, the selected one in white, the others grey. A tap selects the
 * tab and reports its position.
 */
public class CommonClassifyTitleAdapter extends CommonDataAdapter<String> {

    public interface OnClassifyTitleCallback {
        void onTitleClick(int position);
    }

    private final OnClassifyTitleCallback mCallback;
    /**
     * Index of the selected tab. It is not checked against the list size;
     * CommonClassifyTitlePresenter.getTitleData guards for an index past the end.
     */
    private int mSelected;

    public CommonClassifyTitleAdapter(OnClassifyTitleCallback callback) {
        mCallback = callback;
    }

    public void setData(java.util.List<String> titles) {
        mList = titles;
        // A new title list always starts on its first tab; a caller that wants another tab calls
        // setSelected afterwards.
        mSelected = 0;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        // Rebinds every row, since both the old and the new selected rows must change colour.
        mSelected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView title = ViewFactory.createSingleTextView(parent.getContext(), UIConst.color_74798D, 14);
        title.setPadding(UIConst.dp10, UIConst.dp12, UIConst.dp10, UIConst.dp12);
        return new CommonViewHolder<String>(title);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        title.setText(mList.get(position));
        title.setTextColor(position == mSelected ? Color.WHITE : UIConst.color_74798D);
        title.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, because the row
            // may have moved since; NO_POSITION means the holder is no longer bound, so the tap is
            // dropped.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            setSelected(clicked);
            mCallback.onTitleClick(clicked);
        });
    }
}
