// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine;

/** The kind of code a result was decoded from: a QR code or a one-dimensional bar code. */
public enum MaScanType {
    QR, BAR
}
