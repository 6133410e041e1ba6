package com.alibaba.wireless.widget.morebar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.MenuInfo;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionViewHolder> {

    private List<MenuInfo> mList;
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public List<MenuInfo> getList() {
        return mList;
    }

    public void setList(List<MenuInfo> list) {
        mList = list;
    }

    public ActionAdapter(Context context){
        mContext = context;
    }


    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_action_list,viewGroup,false);
        return new ActionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, final int position) {
        // position is captured as final at bind time, and the click handler below passes this
        // value rather than looking it up again.
        final MenuInfo item = mList.get(position);
        viewHolder.name.setText(item.getMenuName());
        // Only a positive resource id is drawn; otherwise the image is cleared so a reused holder
        // does not keep the icon of the row it showed before.
        if(item.getResId() > 0){
            viewHolder.icon.setImageResource(item.getResId());
        } else {
            viewHolder.icon.setImageDrawable(null);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either listener may be null, and each one is skipped independently, so a row
                // without its own listener still reaches the adapter-wide one.
                if(item.getClickListener() != null){
                    item.getClickListener().OnClickListener(item.getTagId());
                }
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so no rows are bound and mList is never indexed
        // while it is null.
        if(mList != null){
            return mList.size();
        }
        return 0;
    }

    public static interface OnItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Holds the views of one row, looked up once when the holder is created so binding does not
     * search the row again.
     */
    static class ActionViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView name;
        ImageView icon;

        public ActionViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
