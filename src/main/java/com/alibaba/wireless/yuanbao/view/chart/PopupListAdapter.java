/*
 * Binds a list of JSON objects into a RecyclerView of text rows. Each row shows its "skuName"
 * value and is drawn orange and bold when it is the highlighted row, white otherwise. The
 * highlighted index lives in selectedPos. It starts at -1 and is seeded during binding from the
 * first bound row whose "selected" value is the string "true". After that, each tap replaces it
 * with the tapped position, refreshes all rows and reports the position to an optional listener.
 */
package com.alibaba.wireless.yuanbao.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;

import java.util.List;

public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.ViewHolder> {

    private List<JSONObject> items;
    private Context context;
    /**
     * -1 means no row is highlighted yet; only while it holds -1 can binding adopt a row flagged
     * "selected".
     */
    private int selectedPos = -1;
    private IPopupItemClickListener mItemClickListener;

    public PopupListAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(IPopupItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_list_item_popup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions past the end of the list, or a null list, bind nothing and leave the recycled
        // row's old text and colours.
        if (items != null && items.size() > position) {
            Object skuName = items.get(position).get("skuName");
            if (skuName instanceof String) {
                holder.textView.setText((String) skuName);
            }
            Object selected = items.get(position).get("selected");
            if (selectedPos == position) {
                holder.textView.setTextColor(Color.parseColor("#FF4000"));
                holder.textView.setTypeface(holder.textView.getTypeface(), Typeface.BOLD);
            } else if (selectedPos == -1 && selected instanceof String && TextUtils.equals((String) selected, "true")) {
                selectedPos = position;
                holder.textView.setTextColor(Color.parseColor("#FF4000"));
                holder.textView.setTypeface(holder.textView.getTypeface(), Typeface.BOLD);
            } else {
                holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
                holder.textView.setTypeface(null);
            }
            // The refresh is requested before selectedPos changes, but RecyclerView rebinds on a
            // later layout pass, so rows already see the new index. For example, tapping row 2
            // while row 0 is highlighted rebinds row 0 white and row 2 orange.
            holder.textView.setOnClickListener((v) -> {
                notifyItemRangeChanged(0, getItemCount());
                if (mItemClickListener != null) {
                    // position is the value captured when this row was bound, not looked up again
                    // at click time.
                    mItemClickListener.onItemClick(position);
                }
                selectedPos = position;
            });

        }
    }

    /**
     * Puts a holder back into the unselected look: white text with normal weight.
     */
    public void resetItemState(ViewHolder viewHolder) {
        viewHolder.textView.setTextColor(Color.parseColor("#FFFFFF"));
        viewHolder.textView.setTypeface(viewHolder.textView.getTypeface(), Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface IPopupItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the row's item_text view so binding does not search the layout each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
        }
    }
}
