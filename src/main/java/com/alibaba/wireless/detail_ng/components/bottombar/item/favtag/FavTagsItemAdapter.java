/*
 * Feeds a JSON array of tag rows into a RecyclerView, showing each row's filterName and passing
 * that name to a listener on click. bind swaps in the whole array and redraws every row;
 * onBindViewHolder styles each row by its position, giving the first and last rows their own
 * backgrounds and hiding the divider under the last row.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.favtag;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;

public class FavTagsItemAdapter extends RecyclerView.Adapter<FavTagsItemAdapter.VH> {
    private final LayoutInflater inflater;
    /**
     * Null until bind is called; getItemCount then reports 0, so no row is bound.
     */
    private JSONArray list;
    private onFavTagItemInterface itemInterface;

    public void setFavTagItemListener(onFavTagItemInterface itemInterface){
        this.itemInterface = itemInterface;
    }

    static class VH extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public LinearLayout llFirstLine;
        public FrameLayout frameTagLine;

        public VH(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            llFirstLine = view.findViewById(R.id.ll_first_line);
            frameTagLine = view.findViewById(R.id.frame_tag_line);

        }
    }

    public FavTagsItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.detail_od_favtag_item, parent, false);
        VH vh = new VH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final JSONObject item = list.getJSONObject(position);
        // A row without filterName clears the recycled title, background and click handler, then returns.
        if (item == null || !item.containsKey("filterName")) {
            holder.tvTitle.setText("");
            holder.llFirstLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.itemView.setOnClickListener(null);
            return;
        }

        holder.tvTitle.setText(item.getString("filterName"));
        if (!list.isEmpty()) {
            // The divider is hidden only under the last row.
            if (position == getItemCount() - 1) {
                holder.frameTagLine.setVisibility(View.GONE);
            } else {
                holder.frameTagLine.setVisibility(View.VISIBLE);
            }
            // A single row gets bg_tag_less_six; otherwise the first row gets the first-item
            // shape, the last row gets the last-item shape when there are at most 6 rows and plain
            // white when there are more, and middle rows get white. With 7 rows, row 6 is white.
            if (list.size() == 1) {
                holder.llFirstLine.setBackgroundResource(R.drawable.bg_tag_less_six);
            } else if (position == 0) {
                holder.llFirstLine.setBackgroundResource(R.drawable.bg_tag_first_item_shape);
            } else if (position == getItemCount() - 1) {
                if (list.size() > 6) {
                    holder.llFirstLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    holder.llFirstLine.setBackgroundResource(R.drawable.bg_tag_last_item_shape);
                }
            } else {
                holder.llFirstLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // A new listener on each bind captures this row's item, so a recycled view reports the
        // current row's name; with no registered listener the click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemInterface != null){
                    itemInterface.callBackTagName(item.getString("filterName"));
                }
            }
        });
    }

    public void bind(JSONArray list) {
        // Stores the caller's array reference, and notifyDataSetChanged rebinds every visible row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows its slot rather than its item.
        return position;
    }

    public interface onFavTagItemInterface{
        public void callBackTagName(String tagName);
    }
}
