// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine;

/** The barcode/QR engine the scan service runs on camera frames (no frames on the host). */
public class MaEngineService {
}
