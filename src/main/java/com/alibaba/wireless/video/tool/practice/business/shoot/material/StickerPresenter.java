/*
 * Shows one category's materials in a list view: on creation it fetches the category's material
 * list, wraps each entry in a MaterialData and refreshes the adapter. Tapping an item requests
 * that material's details, marking the item as loading while the request runs. On success it
 * stores the returned resource path, reports the item to the callback and marks it selected in the
 * adapter. The list is shared with the adapter, so every change to it is followed by an adapter
 * notification.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.video.tool.practice.base.BasePresenter;
import com.alibaba.wireless.video.tool.practice.common.material.MaterialRequest;
import com.alibaba.wireless.video.tool.practice.common.ui.MaterialListView;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;

import java.util.ArrayList;
import java.util.List;

public class StickerPresenter extends BasePresenter implements StickerItemView.OnItemViewCallback {
    private MaterialCategoryBean mCategoryBean;
    private MaterialListView mStickerView;
    private StickerAdapter mAdapter;
    private OnStickerCallback mCallback;
    /**
     * Same instance the adapter renders, so it is mutated in place rather than replaced.
     */
    private List<MaterialData> mList = new ArrayList<>();
    private MaterialRequest mMaterialRequest;

    public StickerPresenter(Context context, MaterialCategoryBean categoryBean, OnStickerCallback callback) {
        super(context);
        mCallback = callback;
        mCategoryBean = categoryBean;
        mMaterialRequest = new MaterialRequest(mContext);

        mAdapter = new StickerAdapter(mList, this);
        mStickerView = new MaterialListView(context, mAdapter, 4);
    }

    @Override
    public View getView() {
        return mStickerView;
    }

    @Override
    public void performCreate() {
        requestListData();
    }

    private void requestListData() {
        // The loading view stays until the callback switches to content or error.
        mStickerView.showLoadingView();

        mMaterialRequest.requestListData(0, 1000, mCategoryBean.getCategoryId(),105, new IMaterialListListener() {
            @Override
            public void onSuccess(MaterialListBean data) {
                // A null response or model shows the error view and keeps the previous items.
                if (data == null || data.getModel() == null) {
                    mStickerView.showErrorView();
                    return;
                }
                mStickerView.showContentView();
                List<MaterialDetail> list = data.getModel();

                // Cleared before refilling so a repeated load does not duplicate entries.
                mList.clear();
                for (int index = 0; index < list.size(); index++) {
                    MaterialData wrapperData = new MaterialData();
                    wrapperData.mMaterialDetail = list.get(index);
                    mList.add(wrapperData);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                mStickerView.showErrorView();
            }
        });
    }

    @Override
    public void onDialogClose(int type) {

    }

    @Override
    public void onStickerItemClick(MaterialData data) {
        mMaterialRequest.requestMaterialDetail(data.mMaterialDetail, new MaterialRequest.IMaterialDetailListener() {
            @Override
            public void onRequestStart() {
                updateLoadingState(data, true);
            }

            @Override
            public void onRequestCanceled() {
                updateLoadingState(data, false);
            }

            @Override
            public void onRequestComplete(boolean result, String resPath) {
                // Skips view updates if the presenter was destroyed while the download ran.
                if (isDestroy()) {
                    // do nothing
                    return;
                }

                updateLoadingState(data, false);

                if (result) {
                    // The path is stored on the item before the callback so the receiver can read
                    // it.
                    data.mMaterialPath = resPath;

                    mCallback.onStickerSelect(data);
                    updateSelect(data);
                } else {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail);
                }
            }
        });
    }

    private void updateLoadingState(MaterialData data, boolean state) {
        for (int index = 0; index < mList.size(); index++) {
            MaterialData materialData = mList.get(index);
            // Matched by reference, not equality, so only the tapped wrapper is updated and only
            // its row is redrawn.
            if (data == materialData) {
                materialData.mIsLoading = state;
                mAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    private void updateSelect(MaterialData data) {
        mAdapter.selectCurItem(data);
    }

}
