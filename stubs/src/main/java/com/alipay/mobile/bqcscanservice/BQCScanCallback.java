// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

/** Camera lifecycle events of the scan service. */
public interface BQCScanCallback {
    String getBizToken();
    void onPreOpenCamera();
    void onCameraReady();
    void onPreviewFrameShow();
    void onCameraOpened();
    void onCameraErrorResult(int cameraOpenStatusCode);
    void onStartingPreview();
    void onCameraClose();
    void onFirstFrameRecognized();
    void onOuterEnvDetected(boolean isOuterEnv);
    void onCameraFrameRecognized(boolean result, long frameNum);
    void onSurfaceAvaliable();
    void onSurfaceUpdated();
    void onParametersSetted(long currentPreviewPcode);
    void onParametersConfirmed();
    void onCameraParametersSetFailed();
    void onError(BQCScanError error);
    void onCameraAutoFocus(boolean success);
    void onCameraManualFocusResult(boolean success);
    void onSetEnable();
    void onEngineLoadSuccess();
}
