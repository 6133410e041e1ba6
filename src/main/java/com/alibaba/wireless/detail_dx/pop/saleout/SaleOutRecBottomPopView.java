/*
 * Sold-out bottom pop that combines a collapsible recommendation panel with a picker of
 * favourite-folder tags. The adjust control flips isAdjust, which switches between showRecView and
 * hideRecView. setData stores the offer id and fills the recommendations. setFavListData builds
 * the tag list, adds a final "add new tag" entry, and shows the tag area. A tag tap either opens
 * the new-tag screen for the stored offerId or saves the chosen tag through FavBOV2. Either way
 * the tag area is then hidden.
 */
package com.alibaba.wireless.detail_dx.pop.saleout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.bottombar.recommend.RecommendView;
import com.alibaba.wireless.detail_dx.fav.FavBOV2;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pop.BottomPopView;
import com.alibaba.wireless.detail_dx.pop.fav.AutoTagView;
import com.alibaba.wireless.detail_dx.pop.fav.FavModel;
import com.alibaba.wireless.detail_dx.pop.fav.FavViewBuilder;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SaleOutRecBottomPopView extends BottomPopView {

    private View mRecLayout;
    private RecommendView mRecView;

    private AutoTagView tagView;
    private View favLayout;
    private ImageView mAdjustIcon;

    private View mAdjustView;

    /**
     * This flag is true while the adjust control has the panel collapsed and false while it is
     * expanded. It starts out false.
     */
    private boolean isAdjust;
    private View bgView;
    private ScrollView scrollView;
    private String offerId;

    public SaleOutRecBottomPopView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cht_detail_bottom_saleout_rec_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        bgView = findViewById(R.id.bg);
        // swallow clicks on the background
        bgView.setOnClickListener(v -> {
        });
        scrollView = findViewById(R.id.scroll_view);
        mRecLayout = findViewById(R.id.rec_layout);
        mRecView = findViewById(R.id.rec_view);
        tagView = findViewById(R.id.tag_view);
        favLayout = findViewById(R.id.fav_layout);
        mAdjustIcon = findViewById(R.id.adjust_icon);
        mAdjustView = findViewById(R.id.adjust_layout);

        mAdjustIcon = findViewById(R.id.adjust_icon);

        // Trace: on the first tap isAdjust is false, so the panel hides and the flag becomes true.
        // The next tap shows the panel and sets the flag back to false.
        mAdjustView.setOnClickListener(v -> {
            if(isAdjust){
               showRecView();
            }else{
                hideRecView();
            }
            isAdjust = !isAdjust;
        });
    }

    private void showRecView(){
        setPopIconVisibility(false);
        mRecLayout.setVisibility(View.VISIBLE);
        mAdjustIcon.setImageResource(R.drawable.pop_close_icon);
        bgView.setVisibility(View.VISIBLE);
    }

    private void hideRecView(){
        setPopIconVisibility(true);
        mRecLayout.setVisibility(View.GONE);
        mAdjustIcon.setImageResource(R.drawable.pop_adjust_icon);
        // Collapsing also hides the tag area, and showRecView does not restore it. Only
        // setFavListData makes it visible again.
        favLayout.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);
    }

    @Override
    public void setData(DXOfferDetailData offerData){
        // When the data or its temp model is missing, the view stays as it was and offerId keeps
        // its old value.
        if(offerData == null){
            return;
        }
        if(offerData.getTempModel() == null){
            return;
        }
        offerId = offerData.getTempModel().getOfferId();
        mRecView.setOfferData(offerData);
        setVisibility(View.VISIBLE);
    }

    public void setFavListData(List<JSONObject> favList){
        if(favList == null){
            return;
        }
        // The capacity leaves room for the trailing entry. For example, 3 filters give 4 models,
        // and only the last one has type 1.
        List<FavModel> list = new ArrayList<>(favList.size() + 1);
        for(JSONObject object : favList){
            FavModel model = new FavModel();
            model.setType(0);
            // getString returns null when "filterName" is absent, so that tag's text is null.
            model.setTag(object.getString("filterName"));
            list.add(model);
        }
        // Type 1 marks the entry that tagClick routes to the new-tag screen. Its label is fixed
        // text and not a saved tag.
        FavModel model = new FavModel();
        model.setTag("\u5176\u4ed6\u6807\u7b7e");
        model.setType(1);
        list.add(model);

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
            public void afterMeasure(int lineCount) {
                // For example, a lineCount of 3 keeps the scrollbar permanently visible, while 1
                // or 2 lines hide it entirely.
                if(lineCount > 2){
                    scrollView.setScrollbarFadingEnabled(false);
                    scrollView.setVerticalScrollBarEnabled(true);
                }else{
                    scrollView.setVerticalScrollBarEnabled(false);
                }
            }
        });

        favLayout.setVisibility(View.VISIBLE);
        // If the panel was collapsed when the list arrived, it is expanded and the flag is reset,
        // so the next adjust tap collapses it again.
        if(isAdjust){
            showRecView();
            isAdjust = false;
        }
    }

    private void tagClick(FavModel model){
        if(model.getType() == 1) {
            //添加新的标签
            Intent intent = new Intent("com.alibaba.android.workbench.fav.tag");
            // Restricting the intent to this app's package means only this app's own handler for
            // the action can be launched.
            intent.setPackage(AppUtil.getPackageName());
            intent.putExtra("offerId", offerId);
            ((Activity)getContext()).startActivityForResult(intent, 0x1000);
            DetailUTHelper.commitClickEvent(getContext(), "Fav_FastAddCustomTag_AddNewTag");
        } else {
            //备注
            FavBOV2 favBO = new FavBOV2(Long.parseLong(offerId));
            favBO.editTags(model.getTag(), new FavBOV2.ResonseCallbackV2() {
                @Override
                public void onDone(NetResult response) {
                    ToastUtil.showToastWithIcon(
                            "\u5907\u6ce8\u6210\u529f\uff0c\u53ef\u4ee5\u5728\u6536\u85cf\u5939\u4e2d\u67e5\u770b",
                            1);
                }

                @Override
                public void onFail(String errorCode, String s) {
                    ToastUtil.showToastWithIcon(s, 2);
                }
            });
            DetailUTHelper.commitClickEvent(getContext(), "Fav_FastAddCustomTag_SelectCustomTag");
        }

        // The tag area closes right after the tap, before the editTags callback reports success or
        // failure.
        favLayout.setVisibility(View.GONE);
    }
}
