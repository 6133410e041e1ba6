/*
 * Bottom tag panel for an offer: setData records the offer id and passes the data to the recommend
 * view. setFavListData turns filter entries into tags in an AutoTagView and shows the panel. A tag
 * click either opens a tag screen or sends the tag through FavBOV2. Showing the panel hides the
 * pop icon, and every close path shows it again.
 */
package com.alibaba.wireless.detail_dx.pop.fav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.recommend.RecommendView;
import com.alibaba.wireless.detail_dx.fav.FavBOV2;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.BottomPopView;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FavBottomPopView extends BottomPopView {
    private RecommendView mRecView;
    private AutoTagView tagView;
    private ScrollView scrollView;
    private String offerId;

    public FavBottomPopView(Context context) {
        super(context);
    }

    public FavBottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavBottomPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // super.initView inflates the layout first; without it the lookups below would find
        // nothing.
        super.initView();
        scrollView = findViewById(R.id.scroll_view);
        mRecView = findViewById(R.id.rec_view);
        tagView = findViewById(R.id.tag_view);
        findViewById(R.id.fav_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                setPopIconVisibility(true);
            }
        });
        // Tapping the background closes the panel the same way as the close button.
        findViewById(R.id.bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                setPopIconVisibility(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cht_detail_bottom_fav_pop;
    }

    @Override
    public void setData(DXOfferDetailData data) {
        if (data == null) {
            return;
        }
        // With null data or no temp model, offerId keeps its previous value.
        if(data.getTempModel()==null){
            return;
        }
        offerId = data.getTempModel().getOfferId();
        mRecView.setOfferData(data);
    }

    public void setFavListData(List<JSONObject> dataList) {
        if (dataList == null) return;
        // The capacity leaves room for the trailing add-tag entry.
        List<FavModel> list = new ArrayList<>(dataList.size() + 1);
        for (JSONObject object : dataList) {
            FavModel model = new FavModel();
            // Type 0 marks a regular tag taken from filterName; the type 1 entry added after the
            // loop opens the add-tag screen and gets the add layout in FavViewBuilder.
            model.setType(0);
            model.setTag(object.getString("filterName"));
            list.add(model);
        }
        FavModel model = new FavModel();
        model.setTag("其他标签");
        model.setType(1);
        list.add(model);

        // The builder must be set before setWord, which builds child views at once; the listeners
        // can follow because they are read only on click and on measure.
        tagView.setViewBuilder(new FavViewBuilder());
        tagView.setWord(list);
        tagView.setTagClickListener(new AutoTagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, FavModel model) {
                tagClick(model);
            }
        });
        tagView.setOnMeasureListener(new AutoTagView.OnMeasureListener() {
            @Override
            public void afterMeasure(int lines) {
                // More than two rows keeps the scrollbar visible without fading; otherwise it is
                // hidden.
                if (lines > 2) {
                    scrollView.setScrollbarFadingEnabled(false);
                    scrollView.setVerticalScrollBarEnabled(true);
                } else {
                    scrollView.setVerticalScrollBarEnabled(false);
                }
            }
        });

        setVisibility(VISIBLE);
        setPopIconVisibility(false);
    }

    private void tagClick(FavModel model) {
        // The cast below requires the view's context to be an Activity, and 4096 is the request
        // code that Activity gets back in onActivityResult.
        if (model.getType() == 1) {
            Intent intent = new Intent("com.alibaba.android.workbench.fav.tag");
            intent.setPackage(AppUtil.getPackageName());
            intent.putExtra("offerId", offerId);
            ((Activity)getContext()).startActivityForResult(intent, 4096);
            DetailUTHelper.commitClickEvent(getContext(),"Fav_FastAddCustomTag_AddNewTag");
        } else {
            // offerId must hold a numeric id set by setData, otherwise Long.parseLong throws
            // NumberFormatException.
            FavBOV2 fav = new FavBOV2(Long.parseLong(offerId));
            fav.editTags(model.getTag(), new FavBOV2.ResonseCallbackV2() {
                @Override
                public void onDone(NetResult response) {
                    ToastUtil.showToastWithIcon("备注成功，可以在收藏夹中查看", 1);
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    ToastUtil.showToastWithIcon(errMsg, 2);
                }
            });
            DetailUTHelper.commitClickEvent(getContext(),"Fav_FastAddCustomTag_SelectCustomTag");
        }
        // The panel closes at once without waiting for the FavBOV2 response; the toast reports the
        // outcome later.
        setVisibility(GONE);
        setPopIconVisibility(true);
    }
}
