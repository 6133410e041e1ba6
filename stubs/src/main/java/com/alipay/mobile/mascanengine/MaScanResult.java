// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine;

/** One decoded code: its text and kind. */
public class MaScanResult {
    public String text;
    public MaScanType type;
}
