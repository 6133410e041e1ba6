/*
 * Shows pop-menu items in a RecyclerView, each with an icon, a title and an optional message
 * badge. The constructor replaces an item's icon with a bundled default when its name has one.
 * Binding then picks one icon source per item and splits an "X:Title" name into an icon glyph and
 * a title. A nested decoration spreads equal gaps across grid columns.
 */
package com.alibaba.wireless.widget.pop;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.widget.pop.PopItem;
import com.alibaba.wireless.widget.view.RedDot;

import java.util.ArrayList;

public class PopMenuAdapter extends RecyclerView.Adapter<PopMenuAdapter.ViewHolder> {
    private ArrayList<PopItem> popItems;

    public ArrayList<PopItem> getPopItems() {
        return popItems;
    }

    /**
     * Replaces the list without the default-icon pass or any change notification.
     */
    public void setPopItems(ArrayList<PopItem> popItems) {
        this.popItems = popItems;
    }

    /**
     * Changes the given items in place: an item with a default icon gets that drawable and loses
     * any icon URL, so the URL branch in binding cannot override it.
     */
    public PopMenuAdapter(ArrayList<PopItem> alList) {
        for (PopItem item : alList) {
            Drawable defaultIcon = com.alibaba.wireless.widget.pop.PopMenuIconManager.newInstance().getDefaultIcon(item.getName());
            if (defaultIcon != null) {
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    item.setIconUrl("");
                }
                item.setIconDrawable(defaultIcon);
            }
        }
        popItems = alList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popwindow_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PopItem menuItem = popItems.get(position);
        // The item is set as the row tag before the null check, so even a null item's row holds
        // its tag.
        holder.itemView.setTag(menuItem);
        if (menuItem == null) {
            return;
        }
        // Picks the icon source in priority order: URL, then drawable, then bitmap, then a text
        // glyph. Each branch resets the other view so a reused row shows no stale icon.
        if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
            holder.mIconView.setVisibility(View.GONE);
            holder.mIconImageView.setVisibility(View.VISIBLE);
            holder.mIconImageView.setImageDrawable(null); //清空内存缓存，否则数据刷新后还是旧数据
            holder.mIconImageView.setImageUrl(menuItem.getIconUrl());
            holder.mIconView.setText("");
        } else if (menuItem.getIconDrawable() != null) {
            holder.mIconView.setVisibility(View.GONE);
            holder.mIconImageView.setVisibility(View.VISIBLE);
            holder.mIconImageView.setImageDrawable(menuItem.getIconDrawable());
            holder.mIconView.setText("");
        } else if(menuItem.getIconBitMap() != null){
            holder.mIconView.setVisibility(View.GONE);
            holder.mIconImageView.setVisibility(View.VISIBLE);
            holder.mIconImageView.setImageBitmap(menuItem.getIconBitMap());
            holder.mIconView.setText("");
        }else {
            // A name whose second character is ':' uses its first character as the glyph, so
            // "a:Scan" shows "a" as the icon; any other name shows no glyph.
            if (menuItem.getName().length() >= 2 && menuItem.getName().charAt(1) == ':') {
                holder.mIconView.setText(menuItem.getName().substring(0, menuItem.getName().indexOf(":")));
            } else {
                holder.mIconView.setText("");
            }
            //清除缓存
            holder.mIconImageView.setImageDrawable(null);
            holder.mIconView.setVisibility(View.VISIBLE);
            holder.mIconImageView.setVisibility(View.GONE);
        }

        //重绘
        holder.mIconView.invalidate();
        holder.mIconImageView.invalidate();

        if (!TextUtils.isEmpty(menuItem.getName())) {
            // The same colon rule gives the title: "a:Scan" shows "Scan", and other names show in
            // full.
            if (menuItem.getName().length() >= 2 && menuItem.getName().charAt(1) == ':') {
                holder.mTitleView.setText(menuItem.getName().substring(menuItem.getName().indexOf(":") + 1, menuItem.getName().length()));
            } else {
                holder.mTitleView.setText(menuItem.getName());
            }
        } else {
            holder.mTitleView.setText("");
        }

        // A count badge wins over a plain red point; with neither, or without the message type,
        // the badge is hidden.
        if(menuItem.getMessageType().equals(PopItem.HAS_MESSAGE_POINT)) {
            int countNum = menuItem.getCountNum();
            int redPointNum = menuItem.getRedPointNum();
            if (countNum > 0) {  //带数量的消息数
                holder.mMessageView.setVisibility(View.VISIBLE);
                holder.mMessageView.setNum(countNum, true);
            } else if(redPointNum > 0) {
                holder.mMessageView.setVisibility(View.VISIBLE);
                holder.mMessageView.setNum(redPointNum, false);
            } else {
                holder.mMessageView.setVisibility(View.GONE);
            }
        }else{
            holder.mMessageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's id to its own listener on every click of the row.
                menuItem.getClickListener().onClick(v,menuItem.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return popItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView mIconView;
        AlibabaImageView mIconImageView;
        TextView mTitleView;
        RedDot mMessageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mIconView = (TextView) itemView.findViewById(R.id.pop_item_font);
            mIconImageView = (AlibabaImageView) itemView.findViewById(R.id.pop_item_image);
            mTitleView = (TextView) itemView.findViewById(R.id.pop_item_title);
            mMessageView = (RedDot) itemView.findViewById(R.id.pop_item_message);
        }
    }

    /**
     * Offsets grid cells so the gaps between columns come out equal, with integer division. With
     * spanCount 3 and spacing 30 and edges included, the left and right offsets are 30/10, 20/20
     * and 10/30, so each inner gap is 10+20=30. Without edges they are 0/20, 10/10 and 20/0, with
     * no outer edges.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first row gets top spacing and every row gets bottom
                // spacing. Without edges, every row after the first gets top spacing instead.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
