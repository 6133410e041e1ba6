/*
 * Feeds the recommendation row. setData stores a list of OfferStoreRecommend and redraws
 * everything, and each RecViewHolder fills an image, a title and a price from one entry and opens
 * its offer URL on tap. A null list counts as empty, so getItemCount returns zero and
 * onBindViewHolder is never reached without data.
 */
package com.alibaba.wireless.detail_dx.bottombar.recommend.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.netdata.offerdatanet.OfferStoreRecommend;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.Navn;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecViewHolder> {

    private List<OfferStoreRecommend> data;

    /**
     * Replaces the list reference and refreshes all rows at once, so no per-item change animations
     * run; passing null clears the row.
     */
    public void setData(List<OfferStoreRecommend> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cbu_detail_bottom_rec_item_layout, parent, false);
        return new RecViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecViewHolder holder, int position) {
        // Only called for positions below getItemCount, so data is non-null here.
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public static class RecViewHolder extends RecyclerView.ViewHolder {

        private ImageService imageService;

        private ImageView mainPic;

        private TextView title;

        private TextView price;

        private TextView originPrice;


        public RecViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder looks up the image service once at creation and reuses it for every
            // bind.
            imageService = ServiceManager.get(ImageService.class);
            initView();
        }

        private void initView() {
            mainPic = itemView.findViewById(R.id.img);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            originPrice = itemView.findViewById(R.id.origin_price);
        }

        void setData(OfferStoreRecommend offerModel) {
            imageService.bindImage(mainPic, offerModel.getOfferImage());
            title.setText(offerModel.getTitle());
            // The prefix is a yen sign and a space, so a price of 12.5 shows as "¥ 12.5".
            price.setText("¥ " + offerModel.getPrice());
            // A new listener is set on each bind, so a recycled holder always opens the offer it
            // currently shows. An empty or null URL makes the tap do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(offerModel.getOfferUrl())) {
                        Navn.from().to(Uri.parse(offerModel.getOfferUrl()));
                    }
                }
            });
        }

    }
}
