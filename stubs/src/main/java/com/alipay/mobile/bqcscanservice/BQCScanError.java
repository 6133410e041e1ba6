// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

/** An error of the camera scan service. */
public class BQCScanError {
    public final int errorCode;
    public final String msg;

    public BQCScanError(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
