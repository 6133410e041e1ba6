/*
 * A RecyclerView adapter for the thumbnail strip. It reads ShapeViewItemModel entries from a list
 * shared with ShapeView and picks one of three layouts from each model's item type. Main and SKU
 * cells show a thumbnail with a selected or normal background. They carry their model as the tag
 * of the clickable root, so the single shared click listener can tell which entry was tapped. The
 * placeholder cell only sizes its arrow image to the screen width.
 */
package com.alibaba.wireless.detail_ng.components.shape;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class ShapeViewAdapter extends RecyclerView.Adapter<ShapeViewAdapter.ViewHolder> {


    /**
     * Not copied: ShapeView mutates this list and then calls the notify methods, so this adapter
     * never changes it.
     */
    private ArrayList<ShapeViewItemModel> mList;
    private View.OnClickListener onClickListener;
    private int viewHolderHeight = 0;

    /**
     * These values are stored in each model, returned as view types and switched on in ViewHolder.
     */
    public static final int ITEM_TYPE_MAIN = 0;
    public static final int ITEM_TYPE_SKU = 1;
    public static final int ITEM_TYPE_PLACEHOLDER = 2;
    /**
     * Sizes in 375-unit design widths, scaled to the screen in onBindViewHolder.
     */
    public static final double PLACEHOLDER_ITEM_IV_WIDTH = 6.5;
    public static final double PLACEHOLDER_ITEM_IV_HEIGHT = 11.5;

    public ShapeViewAdapter(ArrayList<ShapeViewItemModel> list, View.OnClickListener onClickListener) {
        this.mList = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if(mList != null) {
            // The view type comes directly from the model at that position.
            ShapeViewItemModel data = mList.get(position);
            return data.getItemType();
        }else {
            return ITEM_TYPE_PLACEHOLDER;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == ITEM_TYPE_MAIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_ng_item_main_for_selector_view, parent, false);
        } else if (viewType == ITEM_TYPE_SKU) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_ng_item_sku_for_selector_view, parent, false);
        } else {
            // Any type other than main or SKU gets the placeholder layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.od_ng_item_placeholder_for_selector_view, parent, false);
        }
        ShapeViewAdapter.ViewHolder holder = new ShapeViewAdapter.ViewHolder(view, viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        int type = getItemViewType(position);

        ShapeViewItemModel model = mList.get(position);

        if (type == ITEM_TYPE_MAIN || ITEM_TYPE_SKU == type) {

            // Both backgrounds are set explicitly, because a recycled holder may still show the
            // previous model's state.
            if (model.isSelect()) {
                holder.itemRl.setBackgroundResource(R.drawable.od_ng_shape_selector_view_item_selector_bg);
            } else {
                holder.itemRl.setBackgroundResource(R.drawable.od_ng_shape_selector_view_item_normal_bg);
            }

            PageItem item = model.getPageItem();
            // Video entries show their cover image rather than the media URL.
            String url = "video".equals(item.type) ? item.getCoverImage() : item.mediaUrl;

            // The strategy, options and URL are reset on every bind, so a recycled holder loads
            // the new image.
            holder.itemIv.setStrategyConfig(ImageStrategyConfig.newBuilderWithName("od_banner_index", "30012").build());
            PhenixOptions phenixOptions = new PhenixOptions().preloadWithSmall(true).scaleFromLarge(true);
            holder.itemIv.setFadeIn(true);
            holder.itemIv.setImageUrl(url, phenixOptions);

            // The tag is what ShapeView's click listener casts back to ShapeViewItemModel.
            holder.itemRl.setTag(model);
            holder.itemRl.setOnClickListener(onClickListener);

            // 1 is ITEM_TYPE_SKU. The hot badge is set visible or gone on each bind for the same
            // recycling reason.
            if (1 == type) {
                if (holder.itemHotSkuIv != null) {
                    if (item.isHotSku()) {
                        holder.itemHotSkuIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemHotSkuIv.setVisibility(View.GONE);
                    }
                }
            }

            if (type == ITEM_TYPE_MAIN) {
                // Without a division name, the default block is shown; otherwise the text replaces
                // it.
                if (TextUtils.isEmpty(model.getDivisionName())) {
                    holder.itemDivLL.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setVisibility(View.GONE);
                } else {
                    holder.itemDivLL.setVisibility(View.GONE);
                    holder.itemDivTv.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setText(model.getDivisionName());
                }
            }
        } else if (ITEM_TYPE_PLACEHOLDER == type) {
            // At 1080 px wide, the scale is 2.88 and the arrow becomes 18 x 33 px.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            double scaleNumber = screenWidth / 375.0;
            ViewGroup.LayoutParams layoutParams = holder.itemPlaceholderIv.getLayoutParams();
            layoutParams.width = (int) (PLACEHOLDER_ITEM_IV_WIDTH * scaleNumber);
            layoutParams.height = (int) (PLACEHOLDER_ITEM_IV_HEIGHT * scaleNumber);
            holder.itemPlaceholderIv.setLayoutParams(layoutParams);
        }

    }


    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRl;
        private TUrlImageView itemIv;
        private TextView itemDivTv;
        private LinearLayout itemDivLL;
        private ImageView itemHotSkuIv;
        private ImageView itemPlaceholderIv;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            // Fields for views outside a type's layout stay null, so binding only touches the
            // fields of its own type. The placeholder case falls through to default harmlessly.
            switch (type) {
                case ITEM_TYPE_MAIN:
                    itemDivTv = (TextView) itemView.findViewById(R.id.item_div_tv);
                    itemDivLL = (LinearLayout) itemView.findViewById(R.id.item_div_ll);
                    // main item also has the image views of a sku item
                case ITEM_TYPE_SKU:
                    itemRl = (RelativeLayout) itemView.findViewById(R.id.item_rl);
                    itemIv = (TUrlImageView) itemView.findViewById(R.id.item_iv);
                    itemHotSkuIv = (ImageView) itemView.findViewById(R.id.od_ng_iv_hot_sku);
                    break;
                case ITEM_TYPE_PLACEHOLDER:
                    itemPlaceholderIv = (ImageView) itemView.findViewById(R.id.item_placeholder_iv);
                default:
                    break;
            }

        }
    }
}
