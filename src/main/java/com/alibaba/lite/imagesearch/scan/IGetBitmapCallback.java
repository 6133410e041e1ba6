/*
 * Callback for the outcome of getting a bitmap: the bitmap on success, no detail on failure.
 */
package com.alibaba.lite.imagesearch.scan;

import android.graphics.Bitmap;

public interface IGetBitmapCallback {

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
