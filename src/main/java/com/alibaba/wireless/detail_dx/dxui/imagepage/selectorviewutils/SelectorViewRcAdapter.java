/*
 * Feeds a RecyclerView with selector rows of three kinds: main, SKU and placeholder. Each model's
 * itemType is returned as the view type, and that type picks both the layout inflated in
 * onCreateViewHolder and the views the ViewHolder looks up. Binding therefore touches only the
 * views that type found. Main and SKU rows load an image, show selection through their background
 * and carry their model as the tag. One shared click listener reads that tag back to know which
 * item was tapped. Placeholder rows only resize their image to the screen width.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.selectorviewutils;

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
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class SelectorViewRcAdapter extends RecyclerView.Adapter<SelectorViewRcAdapter.ViewHolder>{
    /**
     * These values must match the itemType stored in each SelectorViewItemModel. Any other value
     * gets the placeholder layout in onCreateViewHolder and no binding at all in onBindViewHolder.
     */
    public static final int ITEM_TYPE_MAIN = 0;
    public static final int ITEM_TYPE_SKU = 1;
    public static final int ITEM_TYPE_PLACEHOLDER = 2;
    private ArrayList<SelectorViewItemModel> mList;
    private View.OnClickListener onClickListener;
    /**
     * These are sizes for a 375-wide baseline, scaled by screen width in pixels / 375 when
     * binding. For a 1080 px screen the scale is 2.88, so the size becomes (int)(6.5*2.88)=18 by
     * (int)(11.5*2.88)=33 pixels.
     */
    public static final double PLACEHOLDER_ITEM_IV_WIDTH = 6.5;
    public static final double PLACEHOLDER_ITEM_IV_HEIGHT = 11.5;
    /**
     * Zero keeps the layout's own height. Only onCreateViewHolder reads this value, so set it
     * before rows are created; holders that already exist keep their size.
     */
    private int viewHolderHeight = 0;

    public SelectorViewRcAdapter(ArrayList<SelectorViewItemModel> list, View.OnClickListener onClickListener) {
        this.mList = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list is reported as placeholder only for safety. getItemCount returns 0 in that
        // case, so no position is ever asked for.
        if (mList != null) {
            return mList.get(position).getItemType();
        }
        return ITEM_TYPE_PLACEHOLDER;
    }

    public void setViewHolderHeight(int height){
        this.viewHolderHeight = height;
    }

    @Override
    public SelectorViewRcAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == ITEM_TYPE_MAIN) {
            v =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_for_selector_view, parent, false);
        } else if(viewType == ITEM_TYPE_SKU){
            v =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_for_selector_view, parent, false);
        }else{
            v =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placeholder_for_selector_view, parent, false);
        }
        // With a fixed height, the row gets wrap-content width and that height converted from dp.
        // Its padding becomes 12dp at the bottom and 0 on every other side, which replaces the
        // padding set in the layout.
        if (viewHolderHeight != 0){
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(viewHolderHeight));
            v.setPadding(0,0,0, DisplayUtil.dipToPixel(12));
            v.setLayoutParams(layoutParams);
        }
        return new SelectorViewRcAdapter.ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(SelectorViewRcAdapter.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        SelectorViewItemModel itemModel = mList.get(position);
        if ((ITEM_TYPE_MAIN == viewType) || (ITEM_TYPE_SKU == viewType)) {
            if (itemModel.isSelect()){
                holder.itemRl.setBackgroundResource(R.drawable.shape_selector_view_item_selector_bg);
            }else{
                holder.itemRl.setBackgroundResource(R.drawable.shape_selector_view_item_normal_bg);
            }
            PageItem item = itemModel.getPageItem();
            // Video entries show their cover image. All other entries use mediaUrl directly as the
            // image source.
            String url = "video".equals(item.type) ? item.getCoverImage() : item.mediaUrl;
            holder.itemIv.setStrategyConfig(ImageStrategyConfig.newBuilderWithName("od_banner_index", "30012").build());
            holder.itemIv.setImageUrl(url);
            // The model travels as the tag, so the shared listener can call getTag() on the
            // clicked view to learn which item was tapped.
            holder.itemRl.setTag(itemModel);
            holder.itemRl.setOnClickListener(onClickListener);

            if (viewType == ITEM_TYPE_MAIN){
                // A main row with no division name shows the itemDivLL container. When a name is
                // set, the row shows the name as text instead.
                if (TextUtils.isEmpty(itemModel.getDivisionName())){
                    holder.itemDivLL.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setVisibility(View.GONE);
                }else{
                    holder.itemDivLL.setVisibility(View.GONE);
                    holder.itemDivTv.setVisibility(View.VISIBLE);
                    holder.itemDivTv.setText(itemModel.getDivisionName());
                }
            }

        }else if(ITEM_TYPE_PLACEHOLDER == viewType){
            // Worked example: a 750 px wide screen gives scale 2.0, so the placeholder image
            // becomes 13 by 23 pixels.
            double scale = Resources.getSystem().getDisplayMetrics().widthPixels / 375.0;//以375为基准宽度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.itemPlaceholderIv.getLayoutParams();//取占位图当前的布局参数
            layoutParams.width = (int) (PLACEHOLDER_ITEM_IV_WIDTH * scale);
            layoutParams.height = (int) (PLACEHOLDER_ITEM_IV_HEIGHT * scale);
            holder.itemPlaceholderIv.setLayoutParams(layoutParams);//使设置好的布局参数应用到占位图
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
        private TUrlImageView itemIv;
        private RelativeLayout itemRl;
        private ImageView itemPlaceholderIv;
        private TextView itemDivTv;
        private LinearLayout itemDivLL;

        /**
         * Only the views of the given type are looked up and the rest stay null. itemDivTv and
         * itemDivLL are null for SKU rows, and itemRl and itemIv are null for placeholders.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if ((viewType == ITEM_TYPE_MAIN) || (viewType == ITEM_TYPE_SKU)) {
                if (viewType == ITEM_TYPE_MAIN){
                    itemDivTv = itemView.findViewById(R.id.item_div_tv);
                    itemDivLL = itemView.findViewById(R.id.item_div_ll);
                }
                itemRl = itemView.findViewById(R.id.item_rl);
                itemIv = itemView.findViewById(R.id.item_iv);
            }else if(viewType == ITEM_TYPE_PLACEHOLDER){
                itemPlaceholderIv = itemView.findViewById(R.id.item_placeholder_iv);
            }

        }
    }

}
