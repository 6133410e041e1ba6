/*
 * Turns a list of PopItem entries into menu cells, each with an icon and a title, where a tap
 * passes the view and the item's id to that item's click listener. The icon is taken from the
 * first source present, in the order URL, then drawable, then bitmap. LiteItemDecoration puts a
 * fixed right gap after each cell except the last, so the row ends flush.
 */
package com.alibaba.wireless.widget.pop;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.widget.pop.PopItem;

import java.util.ArrayList;

public class PopExtensionMenuAdapter extends RecyclerView.Adapter<PopExtensionMenuAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; PopManager passes its own extensionItems list, so refilling
     * that list changes what this adapter shows after a notifyDataSetChanged.
     */
    private ArrayList<PopItem> extensionItems;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popwindow_extension_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null entry keeps the recycled row's old icon, title and tag, but it still gets a click
        // listener that does nothing.
        PopItem menuItem = extensionItems.get(position);
        if (menuItem != null) {
            if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
                // Clears the image left over from a recycled row before the URL load starts, so
                // that row's old icon is not shown in the meantime.
                holder.mIconView.setImageDrawable(null);
                holder.mIconView.setImageUrl(menuItem.getIconUrl());
            } else if (menuItem.getIconDrawable() != null) {
                holder.mIconView.setImageDrawable(menuItem.getIconDrawable());
            } else if (menuItem.getIconBitMap() != null) {
                holder.mIconView.setImageBitmap(menuItem.getIconBitMap());
            } else {
                // With no icon source at all, the image is cleared, or a recycled view would keep
                // another item's icon.
                holder.mIconView.setImageDrawable(null);
            }
            holder.mIconView.invalidate();
            holder.mTitleView.setText(menuItem.getName());

            holder.itemView.setTag(position);
        }

        // A new listener is set on each bind and replaces the one left from the item this holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (menuItem != null) {
                    menuItem.getClickListener().onClick(view, menuItem.getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return extensionItems.size();
    }

    public PopExtensionMenuAdapter(ArrayList<PopItem> extensionItems) {
        this.extensionItems = extensionItems;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public AlibabaImageView mIconView;
        public TextView mTitleView;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            this.itemView = itemView;

            mIconView = itemView.findViewById(R.id.uik_lite_program_icon);
            mTitleView = itemView.findViewById(R.id.uik_lite_program_title);
        }
    }

    public static class LiteItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public LiteItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getLayoutManager() != null) {
                // For example, with 4 items, positions 0, 1 and 2 get space pixels on the right
                // and position 3 gets none. The check is made only once a layout manager is
                // attached.
                if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                    outRect.right = space;
                }
            }

        }
    }

}
