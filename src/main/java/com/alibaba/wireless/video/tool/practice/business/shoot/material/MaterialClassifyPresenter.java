/*
 * Hosts a tabbed panel of material categories inside a dialog view: on creation it requests the
 * category list for its material type, then builds one pager page per category and a matching
 * title row from the same list. Title taps move the pager, and page changes move scope so that
 * only the visible page's presenter is entered. Scope and destroy calls from the host are
 * forwarded to the page presenters held by the pager adapter, which exists only after a successful
 * load. Closing the dialog view is reported to the sticker callback.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.video.tool.practice.base.BasePresenter;
import com.alibaba.wireless.video.tool.practice.business.base.title.CommonClassifyTitleAdapter;
import com.alibaba.wireless.video.tool.practice.business.base.title.CommonClassifyTitlePresenter;
import com.alibaba.wireless.video.tool.practice.common.material.MaterialRequest;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;

import java.util.List;

public class MaterialClassifyPresenter extends BasePresenter implements ViewPager.OnPageChangeListener, CommonClassifyTitleAdapter.OnClassifyTitleCallback {
    /**
     * Index of the page whose presenter is currently in scope; it starts at 0 to match
     * setCurrentItem(0) after loading and changes only in onPageSelected.
     */
    private int mCurrentPos = 0;

    private StickerClassifyView mView;
    private StickerClassifyPagerAdapter mPagerAdapter;
    private CommonClassifyTitlePresenter mTitlePresenter;

    private OnStickerCallback mCallback;
    private MaterialRequest mRequest;
    private int mMaterialType;
    private StickerDialogView mDialogView;

    public MaterialClassifyPresenter(Context context, int materialType, OnStickerCallback callback) {
        super(context);
        mCallback = callback;
        mMaterialType = materialType;

        mRequest = new MaterialRequest(context);
        // The title presenter reports taps back through onTitleClick, and the view is built after
        // it so it can host the title row.
        mTitlePresenter = new CommonClassifyTitlePresenter(context, this);
        mView = new StickerClassifyView(context, mTitlePresenter, this);

        mDialogView = new StickerDialogView(context,materialType);
        // The close index from the dialog view is ignored; onDialogClose just forwards to the
        // sticker callback.
        mDialogView.setDialogCallback(this::onDialogClose);
        mDialogView.setContentView(mView);
    }

    @Override
    public void performCreate() {
        super.performCreate();
        // The adapter stays null until this request succeeds, which is why the scope and destroy
        // methods null-check it.
        requestCategory();
    }

    private void requestCategory() {
        mRequest.requestCategoryData(mMaterialType,new ICategoryListListener() {
            @Override
            public void onSuccess(List<MaterialCategoryBean> list) {
                // A null or empty list gets the same toast as a failed request and leaves the
                // adapter unset, so later scope calls return early.
                if (list == null || list.isEmpty()) {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail);
                    return;
                }
                mPagerAdapter = new StickerClassifyPagerAdapter(list, mCallback);
                mView.setAdapter(mPagerAdapter);
                mView.setCurrentItem(0);

                // Titles come from the same list as the pages, so title position N and page N name
                // the same category and onTitleClick can pass the index straight through.
                mTitlePresenter.setTitleData(MaterialRequest.getTitleList(list));
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                ToastUtil.toastShow(mContext, R.string.data_load_fail);
            }
        });
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        // Only the visible page's presenter is forwarded, so hidden pages stay out of scope.
        if(mPagerAdapter == null || mPagerAdapter.getPresenter(mCurrentPos) == null) {
            return;
        }

        mPagerAdapter.getPresenter(mCurrentPos).performEnterScope();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        if(mPagerAdapter == null || mPagerAdapter.getPresenter(mCurrentPos) == null) {
            return;
        }

        mPagerAdapter.getPresenter(mCurrentPos).performExitScope();
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        if(mPagerAdapter != null) {
            mPagerAdapter.handleDestroy();
        }
    }

    @Override
    public View getView() {
        return mDialogView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page exits before the index moves, then the new one enters; swiping from page 0
        // to 2 exits page 0, sets mCurrentPos to 2 and enters page 2.
        if (mPagerAdapter.getPresenter(mCurrentPos) != null) {
            mPagerAdapter.getPresenter(mCurrentPos).performExitScope();
        }

        mCurrentPos = position;

        if (mPagerAdapter.getPresenter(position) != null) {
            mPagerAdapter.getPresenter(mCurrentPos).performEnterScope();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTitleClick(int position) {
        mView.setCurrentItem(position);
    }

    public void onDialogClose(int index){
        mCallback.onDialogClose();
    }

}
