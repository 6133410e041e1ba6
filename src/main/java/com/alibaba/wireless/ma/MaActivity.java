/*
 * Scanner screen that adds decoding from a local photo. The pick button opens the photo picker, a
 * local broadcast delivers the chosen path to onSelectPicture, and a loading dialog covers the
 * processing between the base class's start and end hooks. The receiver is registered in init and
 * unregistered in onDestroy, which also dismisses and drops the dialog.
 */
package com.alibaba.wireless.ma;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.lite.R;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.photopicker.util.PhotoPickBroadcastManager;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtils;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.LoadingDialog;

public class MaActivity extends BaseMaActivity {
    private LoadingDialog mLoadingDialog;


    @Override
    protected int getLayoutID() {
        return R.layout.v5_ma_layout;
    }

    @Override protected void init() {
        // Only ACTION_ADD broadcasts reach photoPickedReceiver, which receives the picked image
        // path through onPickedImage.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ADD");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoPickedReceiver, filter);
    }

    /**
     * 本地选择
     */
    @Override
    public void onLocalPhotoBtn() {
        super.onLocalPhotoBtn();
        PhotoNav.goPhotoPickActivity(MaActivity.this, 2);//跳转到图片选择框架
    }

    /**
     * 接收选择到的本地图片
     */
    private final PhotoPickBroadcastManager.PhotoPickedReceiver photoPickedReceiver = new PhotoPickBroadcastManager.PhotoPickedReceiver() {
        @Override
        public void onPickedImage(String imagePath, boolean orginal) {

            // An empty path means nothing was chosen, so processing is skipped and a toast is
            // shown instead.
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtil.showToast("未选择图片");
                return;
            }
            onSelectPicture(imagePath);
        }

        @Override
        public void onClickedPosition(int position) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoPickedReceiver);
        dismissLoadingDialog();
        mLoadingDialog = null;
    }

    @Override
    protected void onProcessSelectedPictureStart() {
        super.onProcessSelectedPictureStart();
        mLoadingDialog = LoadingDialog.show(MaActivity.this, "图片处理中，请稍后。。。", true);
    }

    @Override
    protected void onProcessSelectedPictureEnd() {
        super.onProcessSelectedPictureEnd();
        // Dismissal is handed to Handler_ rather than called inline; it does nothing if the dialog
        // is already gone.
        Handler_.getInstance().postAsNeeded(this::dismissLoadingDialog);
    }

    /**
     * The guard lets this run from both onDestroy and the end hook, in either order, even when no
     * dialog was ever shown.
     */
    private void dismissLoadingDialog(){
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected Bitmap loadBitmapFromUrl(String url) {
        return ImageUtils.URI2Bimap(url);
    }
}
