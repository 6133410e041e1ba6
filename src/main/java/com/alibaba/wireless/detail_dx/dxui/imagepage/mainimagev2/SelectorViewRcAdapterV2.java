/*
 * RecyclerView adapter for a selector's thumbnail strip, drawing each SelectorViewItemModel as a
 * main cell, a SKU cell or a trailing placeholder according to its item type. onCreateViewHolder
 * inflates one of three layouts, ViewHolder looks up only the views that layout contains, and
 * onBindViewHolder fills them. Main and SKU cells share the selected/normal background, the image
 * URL and the caller's click listener. The clicked model is stored as the cell's tag so one
 * listener can tell cells apart.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils.SelectorViewItemModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class SelectorViewRcAdapterV2 extends RecyclerView.Adapter<SelectorViewRcAdapterV2.ViewHolder> {

    /**
     * Kept by reference, so changes the owner makes to this list appear after the owner calls a
     * notify method.
     */
    private ArrayList<SelectorViewItemModel> mList;
    private View.OnClickListener onClickListener;
    /**
     * These values match SelectorViewItemModel.getItemType(), so getItemViewType returns the
     * model's type directly.
     */
    public static final int ITEM_TYPE_MAIN = 0;
    public static final int ITEM_TYPE_SKU = 1;
    public static final int ITEM_TYPE_PLACEHOLDER = 2;
    /**
     * Placeholder icon size in units of a 375-wide screen; onBindViewHolder scales it to pixels.
     */
    public static final double PLACEHOLDER_ITEM_IV_WIDTH = 6.5;
    public static final double PLACEHOLDER_ITEM_IV_HEIGHT = 11.5;

    public SelectorViewRcAdapterV2(ArrayList<SelectorViewItemModel> mList, View.OnClickListener onClickListener) {
        this.mList = mList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (mList != null) {
            return mList.get(position).getItemType();
        } else {
            return ITEM_TYPE_PLACEHOLDER;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than main or SKU, including unknown values, gets the placeholder layout.
        if (viewType == ITEM_TYPE_MAIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_for_selector_view, parent, false);
        } else if (viewType == ITEM_TYPE_SKU) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_for_selector_view, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placeholder_for_selector_view, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        SelectorViewItemModel selectorViewItemModel = mList.get(position);
        // Main and SKU holders both have itemRl and itemIv. Placeholder holders leave those views
        // null, which is why placeholders are handled in a separate branch.
        if (itemType == ITEM_TYPE_MAIN || ITEM_TYPE_SKU == itemType) {
            if (selectorViewItemModel.isSelect()) {
                holder.itemRl.setBackgroundResource(R.drawable.shape_selector_view_item_selector_bg);
            } else {
                holder.itemRl.setBackgroundResource(R.drawable.shape_selector_view_item_normal_bg);
            }
            holder.itemIv.setImageUrl(selectorViewItemModel.getPageItem().mediaUrl);
            holder.itemRl.setTag(selectorViewItemModel);
            // The tag lets one shared listener find out which model was tapped.
            holder.itemRl.setOnClickListener(onClickListener);

            if (itemType == ITEM_TYPE_MAIN) {
                // An empty division name shows the divider layout; otherwise the name is shown as
                // text in its place.
                if (TextUtils.isEmpty(selectorViewItemModel.getDivisionName())) {
                    holder.itemDivLL.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setVisibility(View.GONE);
                } else {
                    holder.itemDivLL.setVisibility(View.GONE);
                    holder.itemDivTv.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setText(selectorViewItemModel.getDivisionName());
                }
            }
        } else if (ITEM_TYPE_PLACEHOLDER == itemType) {
            // The scale factor is the system display width divided by 375. Example: a 1080 px wide
            // screen gives 2.88, so the icon becomes (int)18.72 = 18 by (int)33.12 = 33 pixels.
            double size = (double) Resources.getSystem().getDisplayMetrics().widthPixels / (double) 375;
            // The cast requires the placeholder icon's parent in the item layout to be a
            // LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemPlaceholderIv.getLayoutParams();
            //width :6.5 , height : 11.5
            int newWidth = (int) (PLACEHOLDER_ITEM_IV_WIDTH * size);
            int newHeight = (int) (PLACEHOLDER_ITEM_IV_HEIGHT * size);
            lp.width = newWidth;
            lp.height = newHeight;
            holder.itemPlaceholderIv.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Fields are filled according to viewType; views absent from that type's layout stay null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TUrlImageView itemIv;
        private TextView itemDivTv;
        private LinearLayout itemDivLL;
        private RelativeLayout itemRl;
        private ImageView itemPlaceholderIv;

        public ViewHolder(View view, int viewType) {
            super(view);
            switch (viewType) {
                case ITEM_TYPE_MAIN:
                    itemDivTv = view.findViewById(R.id.item_div_tv);
                    itemDivLL = view.findViewById(R.id.item_div_ll);
                    // main items also have the image views of sku items
                case ITEM_TYPE_SKU:
                    itemRl = view.findViewById(R.id.item_rl);
                    itemIv = view.findViewById(R.id.item_iv);
                    break;
                case ITEM_TYPE_PLACEHOLDER:
                    itemPlaceholderIv = view.findViewById(R.id.item_placeholder_iv);
                    break;
            }
        }
    }
}
