/*
 * Bottom dialog that installs a material classify presenter with itself as the callback,
 * forwarding sticker selections to the outer callback and dismissing itself when the panel reports
 * a close.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;

import com.alibaba.wireless.video.tool.practice.common.ui.dialog.BaseBottomDialog;

public class StickerPanelDialog extends BaseBottomDialog implements OnStickerCallback {
    private OnStickerCallback mCallback;
    private Context mContext;
    public StickerPanelDialog(Context context, int materialType, OnStickerCallback callback) {
        super(context);
        mContext = context;
        mCallback = callback;

        mPresenter = new MaterialClassifyPresenter(mContext, materialType, this);
    }

    @Override
    public void onStickerSelect(MaterialData data) {
        mCallback.onStickerSelect(data);
    }

    /**
     * The dialog view's close is routed here through MaterialClassifyPresenter.onDialogClose.
     */
    @Override
    public void onDialogClose() {
        dismiss();
    }
}
