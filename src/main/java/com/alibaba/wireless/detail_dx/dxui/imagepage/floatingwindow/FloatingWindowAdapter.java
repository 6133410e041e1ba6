/*
 * RecyclerView adapter that shows one image per FloatingWindowItemModel. Each bound row loads its
 * image through ImageService and stores its model in the view tag. On a tap, a non-empty link
 * records a click event with the offer id and url, then opens the link. The first row has no left
 * margin and later rows have 9 dp. The list can be null through the no-argument constructor, and
 * then the count is 0; setList swaps the list and refreshes all rows.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatingWindowAdapter extends RecyclerView.Adapter<FloatingWindowAdapter.ViewHolder> {
    private ArrayList<FloatingWindowItemModel> mList;

    public FloatingWindowAdapter() {
    }

    public FloatingWindowAdapter(ArrayList<FloatingWindowItemModel> mList) {
        // Unlike setList, this does not notify, because no rows exist yet.
        this.mList = mList;
    }

    public void setList(ArrayList<FloatingWindowItemModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View contentView = layoutInflater.inflate(R.layout.item_floaing_window, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mList is non-null here, because getItemCount reports 0 otherwise and no row is bound.
        FloatingWindowItemModel model = mList.get(position);
        // Null entries only clear what a recycled holder still shows.
        if (model != null) {
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.bindImage(holder.imageView, model.getImageUrl());
            // The listener reads the model from the tag at click time, so a recycled holder acts
            // on its current model.
            holder.itemView.setTag(model);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a tag cleared by a null entry.
                    if (v.getTag() instanceof FloatingWindowItemModel) {
                        FloatingWindowItemModel item = (FloatingWindowItemModel) v.getTag();
                        if (!TextUtils.isEmpty(item.getLinkUrl())) {
                            HashMap<String, String> utParams = new HashMap<>();
                            utParams.put("offerId", item.getOfferId());
                            utParams.put("url", item.getLinkUrl());
                            DetailUTHelper.commitClickEvent(v.getContext(), "od_dapei_click_hide", utParams);
                            Navn.from(v.getContext()).to(Uri.parse(item.getLinkUrl()));
                        }
                    }
                }
            });

            // Set on both branches because holders move between positions; a holder moved from
            // position 0 to 3 must get its 9 dp margin back. The cast requires the image's parent
            // to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            if (position == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = DisplayUtil.dipToPixel(9);
            }
            holder.imageView.setLayoutParams(layoutParams);
        } else {
            holder.imageView.setImageDrawable(null);
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a list is given.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the image view so binding does not search the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AlibabaImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_floating_window_iv);
        }
    }
}
