// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;

/** Decodes a code from a picture; the host has no decoder, so no code is found (null). */
public class MaPictureEngineServiceImpl {
    public MaScanResult process(Bitmap bitmap) {
        return null;
    }
}
