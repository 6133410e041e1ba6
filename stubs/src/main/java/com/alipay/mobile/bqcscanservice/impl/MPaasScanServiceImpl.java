// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice.impl;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

/** Keeps what the app sets; getCamera() is the camera its handler opened (null while closed); the torch stays off. */
public class MPaasScanServiceImpl extends MPaasScanService {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Class<?>> engines = new HashMap<>();
    private final Map<String, Object> callbacks = new HashMap<>();
    private CameraHandler cameraHandler;
    private boolean inited;
    private boolean scanEnable;
    private String scanType;
    private SurfaceView display;

    @Override public void serviceInit(Bundle bundle) { inited = true; cameraHandler = new CameraHandler(); }
    @Override public void serviceOut(Bundle bundle) { inited = false; scanEnable = false; engines.clear(); callbacks.clear(); }
    @Override public void setServiceParameters(Map<String, String> p) { if (p != null) params.putAll(p); }
    @Override public CameraHandler getCameraHandler() { return cameraHandler; }
    @Override public void setScanEnable(boolean enable) { scanEnable = enable; }
    public boolean isScanEnable() { return scanEnable; }
    @Override public boolean isTorchOn() { return false; }
    @Override public void setTorch(boolean on) { }
    @Override public void setDisplay(SurfaceView surfaceView) { display = surfaceView; }
    @Override public boolean regScanEngine(String type, Class<?> engineClass, Object callback) {
        if (!inited || type == null || engineClass == null) return false;
        engines.put(type, engineClass);
        callbacks.put(type, callback);
        return true;
    }
    @Override public void setScanType(String type, BQCCameraParam.MaEngineType engineType) { scanType = type; }
    public String getScanType() { return scanType; }
    /** The callback registered with the engine of this type (what a decode would be handed to). */
    public Object getEngineCallback(String type) { return callbacks.get(type); }
    @Override public Camera getCamera() { return cameraHandler == null ? null : cameraHandler.getCamera(); }
}
