// Stand-in for the Alipay scan engine (camera preview + barcode decoding is device work): keeps the state the app sets; no camera, no decoding.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.hardware.Camera;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens and closes the device camera for the scan service. Opening takes the camera whose id was
 * given to init (0 back, 1 front); it reports onCameraOpened and onParametersSetted(pcode) when
 * the device has that camera, else the error code CAMERA_UNAVAILABLE, and the camera stays closed.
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
    private Camera camera;
    private long pcode;

    public void init(Context context, BQCScanCallback callback, int scene) {
        this.context = context;
        this.callback = callback;
        this.scene = scene;
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        if (params != null) this.params.putAll(params);
        if (callback != null) callback.onPreOpenCamera();
        if (camera == null) {
            try {
                if (scene >= 0 && scene < Camera.getNumberOfCameras()) camera = Camera.open(scene);
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        opened = camera != null;
        if (callback == null) return;
        if (!opened) {
            callback.onCameraErrorResult(CAMERA_UNAVAILABLE);
            return;
        }
        callback.onCameraOpened();
        callback.onParametersSetted(++pcode);
    }

    /** The open camera, or null while closed. */
    public Camera getCamera() {
        return camera;
    }

    public void onSurfaceViewAvailable() {
        surfaceAvailable = true;
    }

    public void closeCamera() {
        if (camera != null) camera.release();
        camera = null;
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
