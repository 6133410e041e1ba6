// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine;

/** The codes decoded from one frame or picture. */
public class MultiMaScanResult {
    public MaScanResult[] maScanResults;
}
