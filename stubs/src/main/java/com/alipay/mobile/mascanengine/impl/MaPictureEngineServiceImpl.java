// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a code from a picture; the host has no decoder, so no code is found (null). The pictures
 * handed over are recorded, newest last.
 */
public class MaPictureEngineServiceImpl {
    private static final List<Bitmap> PROCESSED = new ArrayList<>();

    public MaScanResult process(Bitmap bitmap) {
        synchronized (PROCESSED) {
            PROCESSED.add(bitmap);
        }
        return null;
    }

    /** The pictures handed to the decoder so far. */
    public static List<Bitmap> processed() {
        synchronized (PROCESSED) {
            return new ArrayList<>(PROCESSED);
        }
    }

    public static void clear() {
        synchronized (PROCESSED) {
            PROCESSED.clear();
        }
    }
}
