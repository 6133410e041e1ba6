// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.mascanengine;

import java.util.List;

/** Decoding results of the scan engine. */
public interface MaScanCallback {
    boolean onMaCodeInterceptor(List<String> codes);
    void onResultMa(MultiMaScanResult result);
    void onScanResultType(int type, MultiMaScanResult result);
}
