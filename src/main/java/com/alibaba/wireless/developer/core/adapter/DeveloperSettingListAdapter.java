/*
 * Adapts the activity's list of sections to the outer RecyclerView. Each row shows a section title
 * and fills its own nested RecyclerView with a DeveloperSettingListItemAdapter built from that
 * section's setting rows. Because rows are recycled, each bind resets both the title and the
 * nested list.
 */
package com.alibaba.wireless.developer.core.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.developer.core.bean.ItemModel;
import com.alibaba.wireless.developer.core.bean.SettingModel;

import java.util.List;

public class DeveloperSettingListAdapter extends RecyclerView.Adapter<DeveloperSettingListAdapter.MyViewHolder> {

    private final List<ItemModel> mData;

    public DeveloperSettingListAdapter(List<ItemModel> data) {
        mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.a_developer_setting_item_layout, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemModel item = mData.get(position);
        // A null or empty title clears the text, so a recycled row doesn't keep the previous
        // section's title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.textView.setText(item.getTitle());
        } else {
            holder.textView.setText(null);
        }
        List<SettingModel> nestedItems = item.getNestedItems();
        // A fresh item adapter is made on each bind; a null or empty section sets no adapter, so
        // no stale rows show.
        if (nestedItems != null && !nestedItems.isEmpty()) {
            DeveloperSettingListItemAdapter developerSettingListItemAdapter = new DeveloperSettingListItemAdapter(nestedItems);
            holder.itemRv.setAdapter(developerSettingListItemAdapter);
            holder.itemRv.setLayoutManager(new LinearLayoutManager(holder.itemRv.getContext()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(holder.itemRv.getContext(), ((LinearLayoutManager) holder.itemRv.getLayoutManager()).getOrientation());
            dividerItemDecoration.setDrawable((new ColorDrawable(Color.parseColor("#808080"))));
            // Holders are reused, so without this check every bind would add another divider; a
            // row bound three times would draw three.
            if (holder.itemRv.getItemDecorationCount() == 0) {
                holder.itemRv.addItemDecoration(dividerItemDecoration);
            }
        } else {
            holder.itemRv.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RecyclerView itemRv;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.title_tv);
            itemRv = (RecyclerView) itemView.findViewById(R.id.item_rv);
        }
    }
}
