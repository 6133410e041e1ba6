/*
 * Shows a horizontally scrolling row of recommended offers for the current item. Construction
 * inflates the layout and wires a RecyclerView to the RecommendAdapter held in mAdapter.
 * setOfferData then starts a recommendation request built from the item's temp model, and on
 * success hands the first result group's offer list to that same adapter. Until a successful
 * response arrives the row shows no items, and a failed request leaves whatever was shown before.
 */
package com.alibaba.wireless.detail_dx.bottombar.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail.netdata.offerdatanet.DataFetchCallBack;
import com.alibaba.wireless.detail.netdata.offerdatanet.OfferDataFetch;
import com.alibaba.wireless.detail.netdata.offerdatanet.SameStoreRecommendResponseData;
import com.alibaba.wireless.detail.netdata.rec.RecModel;
import com.alibaba.wireless.detail_dx.bottombar.recommend.adapter.RecommendAdapter;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.DXTempModel;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

public class RecommendView extends FrameLayout {

    /**
     * Created once in initView and reused for every response; setOfferData only swaps the list it
     * holds.
     */
    private RecommendAdapter mAdapter;

    public RecommendView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        // The layout is inflated without attaching and then added as the first child, so the
        // findViewById calls that follow search inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.cht_cht_detail_bottom_recommend_layout, this, false);
        addView(root);
        RecyclerView recommendRv = findViewById(R.id.recommend_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendRv.setLayoutManager(layoutManager);
        mAdapter = new RecommendAdapter();
        recommendRv.setAdapter(mAdapter);
        // Adds a 10 dp gap to the right of every item, the last one included, and no other
        // spacing.
        recommendRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = DisplayUtil.dipToPixel(10f);
            }
        });

    }


    public void setOfferData(DXOfferDetailData data) {
        DXTempModel tempModel = data.getTempModel();
        // Without a temp model there are no ids to send, so no request is made and the row keeps
        // its current content.
        if (tempModel == null) {
            return;
        }
        String offerId = tempModel.getOfferId();
        String sellerId = tempModel.getSellerMemberId();
        String categoryId = tempModel.getPostCategoryId();
        // Fixed scene value sent with every request, unlike the other four arguments, which are
        // read from the temp model.
        String ranksceneid = "3.0";
        String selectedScene = tempModel.getSelectedScene();

        OfferDataFetch.reqChtRecommemd(offerId, sellerId, categoryId, ranksceneid, selectedScene, new DataFetchCallBack<SameStoreRecommendResponseData.SlaveOffer>() {
            @Override
            public void onSucess(SameStoreRecommendResponseData.SlaveOffer offer) {
                // Only the first marketRecModel entry is used. A null offer, a null or empty list,
                // or a null first entry all skip the update.
                if (offer != null && offer.marketRecModel != null && offer.marketRecModel.size() > 0) {
                    RecModel recModel = offer.marketRecModel.get(0);
                    if (recModel != null) {
                        // The Runnable captures recModel, so getOfferList is read when the
                        // Runnable runs, not when the response arrives.
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setData(recModel.getOfferList());
                            }
                        });
                    }
                }
            }

            // Failures are dropped without any action, and the adapter keeps its previous list.
            @Override
            public void onFail() {

            }
        });
    }
}
