/*
 * Binds a list of topic JSON objects to rows that show "#" plus the topic text and its
 * description, with a divider under every row except the last. setData replaces the list and
 * redraws all rows. Tapping a row passes its text, its description and its "params" object to the
 * registered listener, if there is one.
 */
package com.alibaba.wireless.yuanbao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;

import java.util.List;

public class HashTagAdapter extends RecyclerView.Adapter<HashTagAdapter.Holder> {

    private Context context;
    private List<JSONObject> mList;
    private OnItemClickListener onItemClickListener;

    public HashTagAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<JSONObject> topicSelections) {
        this.mList = topicSelections;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(com.alibaba.lite.R.layout.labe_tag_item_layout, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        JSONObject topicSelection = mList.get(position);
        // A missing "text" or "description" key becomes an empty string, so a row with no text
        // shows just "#".
        final String text = topicSelection.containsKey("text") ? (String) topicSelection.get("text") : "";
        final String description = topicSelection.containsKey("description") ? (String) topicSelection.get("description") : "";
        holder.tvTagName.setText("#" + text);
        holder.tvTagContent.setText(description);
        // The divider is hidden on the last row and shown on every other row.
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            holder.cLine.setVisibility(View.GONE);
        } else {
            holder.cLine.setVisibility(View.VISIBLE);
        }
        holder.linLabe.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // "params" is read from the topic object when the row is tapped, not when it is
                // bound.
                onItemClickListener.onTagLabeItemClick(text, description, topicSelection.getJSONObject("params"));
            }
        });
    }


    @Override
    public int getItemCount() {
        // With a null list, the adapter shows no rows and onBindViewHolder is never called.
        return mList == null ? 0 : mList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private LinearLayout linLabe;
        private TextView tvTagName;
        private TextView tvTagContent;
        private FrameLayout cLine;

        public Holder(@NonNull View itemView) {
            super(itemView);
            linLabe = itemView.findViewById(com.alibaba.lite.R.id.lin_labe);
            tvTagName = itemView.findViewById(com.alibaba.lite.R.id.tv_tag_name);
            tvTagContent = itemView.findViewById(com.alibaba.lite.R.id.tv_tag_content);
            cLine = itemView.findViewById(com.alibaba.lite.R.id.view_line);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the topic text without the "#" prefix, the description, and the topic's
         * "params" object.
         */
        void onTagLabeItemClick(String topicText, String desp, JSONObject params);
    }

}
