/*
 * Implements the scan service's camera and recognition callbacks as a pure logger. Each callback
 * shown here only writes a debug line under the "SCAN" tag, adding the boolean, frame number or
 * error message where the callback supplies one. Nothing else changes state, so a subclass can
 * override just the events it reacts to and keep logging for the rest.
 */
package com.alibaba.lite.imagesearch.scan;

import com.alipay.ma.MaLogger;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;

public class SimpleBQCScanCallback implements BQCScanCallback {
    /**
     * Shared tag for every log line, so all scan lifecycle events can be filtered together.
     */
    private static final String TAG = "SCAN";

    @Override
    public void onSurfaceAvaliable() {
        MaLogger.d(TAG, "onSurfaceAvaliable");
    }

    @Override
    public void onSurfaceUpdated() {
        MaLogger.d(TAG, "onSurfaceUpdated");
    }

    /**
     * The numeric result code is not logged; only the event name is.
     */
    @Override
    public void onCameraErrorResult(int result) {
        MaLogger.d(TAG, "onCameraErrorResult");
    }

    @Override
    public void onCameraOpened() {
        MaLogger.d(TAG, "onCameraOpened");
    }

    @Override
    public void onPreOpenCamera() {
        MaLogger.d(TAG, "onPreOpenCamera");
    }

    /**
     * preOpenId is not used or logged.
     */
    @Override
    public void onParametersSetted(long preOpenId) {
        MaLogger.d(TAG, "onParametersSetted");
    }

    @Override
    public void onStartingPreview() {
        MaLogger.d(TAG, "onStartingPreview");
    }

    @Override
    public void onPreviewFrameShow() {
        MaLogger.d(TAG, "onPreviewFrameShow");
    }

    @Override
    public void onError(BQCScanError bqcScanError) {
        // Only the error's msg field is written, after a tab.
        MaLogger.d(TAG, "onError\t" + bqcScanError.msg);
    }

    @Override
    public void onCameraAutoFocus(boolean success) {
        MaLogger.d(TAG, "onCameraAutoFocus\t" + success);
    }

    @Override
    public void onOuterEnvDetected(boolean isOuterEnv) {
        MaLogger.d(TAG, "onOuterEnvDetected\t" + isOuterEnv);
    }

    @Override
    public void onCameraReady() {
        MaLogger.d(TAG, "onCameraReady");
    }

    @Override
    public void onCameraClose() {
        MaLogger.d(TAG, "onCameraClose");
    }

    @Override
    public void onCameraFrameRecognized(boolean result, long frameNum) {
        // Logs both the recognition flag and the frame number, tab-separated.
        MaLogger.d(TAG, "onCameraFrameRecognized\t" + result + "\t" + frameNum);
    }

    @Override
    public void onEngineLoadSuccess() {
        MaLogger.d(TAG, "onEngineLoadSuccess");
    }

    @Override
    public void onSetEnable() {
        MaLogger.d(TAG, "onSetEnable");
    }

    @Override
    public void onCameraManualFocusResult(boolean success) {
        MaLogger.d(TAG, "onCameraManualFocusResult\t" + success);
    }

    @Override
    public void onParametersConfirmed() {
        MaLogger.d(TAG, "onParametersConfirmed");
    }

    @Override
    public void onCameraParametersSetFailed() {
        MaLogger.d(TAG, "onCameraParametersSetFailed");
    }

    @Override
    public void onFirstFrameRecognized() {
        MaLogger.d(TAG, "onFirstFrameRecognized");
    }


    /**
     * Supplies no business token: always returns null, so a subclass must override this to provide
     * one.
     */
    @Override
    public String getBizToken() {
        return null;
    }
}
