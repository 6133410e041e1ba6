// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens and closes the camera for the scan service. The host has no camera: opening reports the
 * error code CAMERA_UNAVAILABLE to the callback and the camera stays closed.
 */
public class CameraHandler {
    public static final int CAMERA_UNAVAILABLE = -1;
    public static volatile boolean mConsiderContext;

    private Context context;
    private BQCScanCallback callback;
    private int scene;
    private final Map<String, Object> params = new HashMap<>();
    private boolean opened;
    private boolean surfaceAvailable;

    public void init(Context context, BQCScanCallback callback, int scene) {
        this.context = context;
        this.callback = callback;
        this.scene = scene;
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        if (params != null) this.params.putAll(params);
        opened = false;
        if (callback != null) {
            callback.onPreOpenCamera();
            callback.onCameraErrorResult(CAMERA_UNAVAILABLE);
        }
    }

    public void onSurfaceViewAvailable() {
        surfaceAvailable = true;
    }

    public void closeCamera() {
        if (opened && callback != null) callback.onCameraClose();
        opened = false;
    }

    public void release(long pcode) {
        closeCamera();
        surfaceAvailable = false;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isSurfaceAvailable() {
        return surfaceAvailable;
    }

    public int getScene() {
        return scene;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
