// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import java.util.Map;

/** The camera scan service: a camera handler, scan engines by type, torch and scan switches. */
public abstract class MPaasScanService {
    public abstract void serviceInit(Bundle bundle);
    public abstract void serviceOut(Bundle bundle);
    public abstract void setServiceParameters(Map<String, String> params);
    public abstract CameraHandler getCameraHandler();
    public abstract void setScanEnable(boolean enable);
    public abstract boolean isTorchOn();
    public abstract void setTorch(boolean on);
    public abstract void setDisplay(SurfaceView surfaceView);
    public abstract boolean regScanEngine(String type, Class<?> engineClass, Object callback);
    public abstract void setScanType(String type, BQCCameraParam.MaEngineType engineType);
    public abstract Camera getCamera();
}
