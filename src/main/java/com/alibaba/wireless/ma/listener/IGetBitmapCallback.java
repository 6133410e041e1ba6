package com.alibaba.wireless.ma.listener;

import android.graphics.Bitmap;

/** Receives a picture taken from the scan screen's camera preview. */
public interface IGetBitmapCallback {

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
