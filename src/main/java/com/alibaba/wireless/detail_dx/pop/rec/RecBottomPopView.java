/*
 * Bottom pop panel that shows a RecommendView for an offer. setData makes the panel visible and
 * hides the pop icon. The close button and a tap on the background both hide the panel and bring
 * the icon back.
 */
package com.alibaba.wireless.detail_dx.pop.rec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.recommend.RecommendView;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.BottomPopView;

public class RecBottomPopView extends BottomPopView {
    private RecommendView mRecView;

    public RecBottomPopView(Context context) {
        super(context);
    }

    public RecBottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cht_detail_bottom_rec_pop_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        mRecView = findViewById(R.id.rec_view);

        // The close button and the background share the same close logic, so any change to closing
        // has to be made in both listeners.
        findViewById(R.id.fav_close).setOnClickListener(v -> {
            RecBottomPopView.this.setVisibility(View.GONE);
            setPopIconVisibility(true);
        });
        findViewById(R.id.bg).setOnClickListener(v -> {
            RecBottomPopView.this.setVisibility(View.GONE);
            setPopIconVisibility(true);
        });

    }

    @Override
    public void setData(DXOfferDetailData offerData){
        // mRecView is only assigned in initView, so this relies on initView having run before any
        // data arrives.
        mRecView.setOfferData(offerData);
        setVisibility(View.VISIBLE);
        setPopIconVisibility(false);
    }
}
