/*
 * Runs a camera scanning screen on top of an mPaaS scan service and a SurfaceView preview, and
 * also decodes codes from picture files or captured frames. The flow starts at onCreate, which
 * inflates the layout and asks for camera permission. On a grant, the service and its camera
 * handler are created and the camera is opened. Preview and engine setup waits for two events, the
 * camera-parameters callback and surfaceCreated, and whichever comes second completes it.
 * Lifecycle flags shared between these callbacks decide when each step may run. Decoded results go
 * to the overridable handleMaResult hook.
 */
package com.alibaba.wireless.ma;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.ma.listener.IGetBitmapCallback;
import com.alibaba.wireless.ma.ui.ViewfinderTaobaoView;
import com.alibaba.wireless.ma.v2.MPaasScanServiceFactory;
import com.alibaba.wireless.permission.AcePermissionRequestCallback;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alipay.ma.MaLogger;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the viewfinder's button listener, the scan engine's result callback and the holder
 * callback of its own SurfaceView, so all three event sources feed the same shared flags.
 */
public class BaseMaActivity extends AlibabaBaseLibActivity implements ViewfinderTaobaoView.BtnClickListener, MaScanCallback, SurfaceHolder.Callback {

    /**
     * The same key registers the engine and selects the scan type in setScanType, so both calls
     * must use this one value.
     */
    private static final String SCAN_TYPE = "MA";
    /**
     * 扫码登录的请求码
     */
    public static final int SCAN_LOGIN_REQUEST_CODE = 0;
    /**
     * 扫描登录result_code：登陆成功
     */
    public static final int SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS = 1;
    private ViewfinderTaobaoView finderView;

    /**
     * Lifecycle marker read only for ON_PAUSE: autoStartScan skips opening the camera and
     * onSurfaceAvaliable returns early while it holds that value.
     */
    private final static int INIT = 0;
    private final static int ON_RESUME = 1;
    private final static int ON_PAUSE = -1;
    /**
     * Preview code handed over by onParametersSetted and passed to release in onPause; it stays -1
     * if parameters were never reported.
     */
    private long pcode = -1;
    private int pauseOrResume = INIT;
    /**
     * Applied by autoStartScan and setScanType, so a subclass that sets it false keeps the preview
     * running without recognition.
     */
    protected boolean isScanEnable = true;
    private static final int RESULT_CODE = 124;

    protected SurfaceView mSurfaceView;
    protected MPaasScanService bqcScanService;
    private CameraHandler cameraScanHandler;
    /**
     * Makes initScan run its body once, so the service and camera handler are created a single
     * time per activity.
     */
    private boolean isScanInited = false;
    /**
     * Set once camera parameters arrive and never cleared; together with surfaceHolderCreated it
     * gates preview setup.
     */
    private boolean bqcServiceSetup = false;
    private boolean firstAutoStarted = false;
    /**
     * Blocks overlapping permission requests, since checkCameraPermission is reached from
     * initView, surfaceCreated and onActivityResult; each permission outcome clears it.
     */
    private boolean isRequestPermission = false;
    private boolean isPermissionGranted = false;
    /**
     * Set only in surfaceCreated; surfaceDestroyed leaves it unchanged.
     */
    private boolean surfaceHolderCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before init so a subclass's init can use them.
        initView();
        init();
    }

    protected void initView() {
        setContentView(getLayoutID());
        finderView = findViewById(R.id.viewfinder_view);
        finderView.setBtnClickListener(this);

        mSurfaceView = findViewById(R.id.surface_view);
        mSurfaceView.getHolder().addCallback(this);

        // Starts the permission flow early; the later call from surfaceCreated returns at once
        // while this request is pending.
        checkCameraPermission();
    }

    /**
     * An overriding layout must still contain viewfinder_view and surface_view, because initView
     * looks both up and uses them without null checks.
     */
    protected int getLayoutID() {
        return R.layout.layout_base_ma_activity;
    }

    /**
     * Empty hook called right after initView.
     */
    protected void init() {

    }

    /**
     * Requests the camera permission through the helper unless a request is already in progress;
     * the outcome arrives in the callbacks below.
     */
    private void checkCameraPermission() {
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        PermissionHelper.buildPermissionTask(AppUtil.getApplication(),
                        new String[]{Manifest.permission.CAMERA})
                .setDescStr("为了提供扫码服务，需要获得拍照权限。")
                .setCancellable(true)
                .setAcePermissionRequestCallback(new AcePermissionRequestCallback() {
                    @Override
                    public void onPermissionSuccess(String permission) {
                        doHaveCameraPermission();
                    }

                    @Override
                    public void onPermissionFail(String permission) {
                        // Clearing the flag lets a later call, such as the one after returning
                        // from the settings screen, ask again.
                        isRequestPermission = false;
                        MaLogger.d("ALIBABA_SCAN", "onPermissionFail");
                        // When the helper reports that a rationale should be shown, the screen
                        // toasts and closes; otherwise the user is sent to the system settings
                        // screen with an explanation.
                        if (PermissionHelper.shouldShowRequestPermissionRationale(BaseMaActivity.this, new String[]{Manifest.permission.CAMERA})) {
                            // Toast and finish are queued on Handler_ rather than run inside the
                            // permission callback.
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("缺少必要权限");
                                    finish();
                                }
                            });
                        } else {
                            PermissionHelper.requestPermissionViaSettingScreen(BaseMaActivity.this, "未取得您的相机使用权限。请在应用权限设置中打开权限。", true);
                        }
                    }

                    @Override
                    public void onPermissionDisable(String permission) {
                        // A disabled permission always leads to the settings screen, with no
                        // rationale check.
                        isRequestPermission = false;
                        MaLogger.d("ALIBABA_SCAN", "onPermissionDisable");
                        PermissionHelper.requestPermissionViaSettingScreen(BaseMaActivity.this, "未取得您的相机使用权限。请在应用权限设置中打开权限。", true);
                    }
                })
                .execute();
    }

    /**
     * Continues on the Handler_ queue after a grant, performing the one-time service setup and the
     * first camera start.
     */
    private void doHaveCameraPermission() {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                isRequestPermission = false;
                MaLogger.d("ALIBABA_SCAN", "TaskOnPermissionGranted");
                try {
                    // The flags come first so that setScanType, reached later through
                    // onParametersSetted, is allowed to register the engine; initScan must precede
                    // autoStartScan, which skips opening the camera while cameraScanHandler is
                    // null.
                    isPermissionGranted = true;
                    firstAutoStarted = true;
                    initScan();
                    autoStartScan(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLedBtn() {
        // Toggles the torch by inverting the state the service reports; nothing happens before
        // initScan has created the service.
        if (bqcScanService != null) {
            boolean isTorchOn = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!isTorchOn);
            isTorchOn = bqcScanService.isTorchOn();
        }
    }

    /**
     * Does nothing here; picture scanning is reached through onSelectPicture.
     */
    @Override
    public void onLocalPhotoBtn() {
    }

    @Override
    public void onBackBtn() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before the checks below, so that autoStartScan and onSurfaceAvaliable stop treating
        // the activity as paused.
        pauseOrResume = ON_RESUME;
        // Adds the holder callback again when no surface has been created yet, matching its
        // removal in onPause.
        if (!surfaceHolderCreated) {
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // A surface that outlived the pause gets no new surfaceCreated, so the camera is reopened here.
        if (isPermissionGranted && mSurfaceView.getHolder().getSurface().isValid()) {
            // Re-arming the flag lets the next parameters callback register the engine again
            // through setScanType.
            firstAutoStarted = true;
            autoStartScan(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseOrResume = ON_PAUSE;
        // After a pause, setScanType skips engine registration until the permission success
        // callback or onResume sets this flag again.
        firstAutoStarted = false;
        if (!surfaceHolderCreated) {
            mSurfaceView.getHolder().removeCallback(this);
        }

        // Closing the camera and disabling scanning happen only after a grant, because the service
        // and handler are created only on that path.
        if (isPermissionGranted) {
            cameraScanHandler.closeCamera();
            bqcScanService.setScanEnable(false);
        }

        // Releases the preview with the pcode from the last onParametersSetted.
        if (bqcScanService != null && cameraScanHandler != null) {
            cameraScanHandler.release(pcode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bqcScanService != null) {
            // Shuts the service down before the two loggers are unregistered.
            bqcScanService.serviceOut(null);
        }
        MaLogger.unRegisterLogger();
        MPaasLogger.unRegisterBqcLogger();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scan-login child reporting success closes this screen as well.
        if (requestCode == BaseMaActivity.SCAN_LOGIN_REQUEST_CODE
                && resultCode == BaseMaActivity.SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS) {
            finish();
        } else if (requestCode == PermissionHelper.PERMISSION_RESULT) {
            checkCameraPermission();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onMaCodeInterceptor(List<String> codes) {
        // Returns false for every code list.
        return false;
    }

    @Override
    public void onResultMa(final MultiMaScanResult result) {
        // Recognition is switched off before the hook runs, so no further results arrive while the
        // current one is handled; in this class only autoStartScan or setScanType switch it back
        // on.
        bqcScanService.setScanEnable(false);

        handleMaResult(result);
    }

    @Override
    public void onScanResultType(int type, MultiMaScanResult result) {

    }

    /**
     * Result hook for subclasses, reached from onResultMa and, on the UI thread, from
     * onSelectPicture; both callers ignore the returned value.
     */
    protected boolean handleMaResult(MultiMaScanResult result) {
        return false;
    }

    /**
     * Creates and initialises the service once, passes one string parameter to it and keeps its
     * camera handler for the later camera calls.
     */
    private void initScan() {
        if (isScanInited) {
            return;
        }
        isScanInited = true;

        bqcScanService = MPaasScanServiceFactory.getMPaasScanService(this);
        bqcScanService.serviceInit(null);

        Map<String, String> param = new HashMap<>();
        param.put("scan_use_new_surface", "yes");
        bqcScanService.setServiceParameters(param);

        cameraScanHandler = bqcScanService.getCameraHandler();
    }

    /**
     * Opens the camera and applies isScanEnable; all calls shown here pass scene 0, while scene 1
     * additionally sets the static CameraHandler.mConsiderContext, which stays set for later uses.
     */
    protected void autoStartScan(int scene) {
        MaLogger.d("ALIBABA_SCAN", "autoStartScan");
        if (scene == 1) {
            CameraHandler.mConsiderContext = true;
        }

        Map<String, Object> initParams = initCameraControlParams();
        initParams.put("key_support_frame_callback", "yes");
        // The camera opens only when initScan has run and the activity is not paused, but the
        // scan-enable flag is applied whenever the service exists.
        if (cameraScanHandler != null && pauseOrResume != ON_PAUSE) {
            cameraScanHandler.init(this, bqcCallback, scene);
            cameraScanHandler.configAndOpenCamera(initParams);
        }
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(isScanEnable);
        }
    }

    /**
     * Builds the string-valued camera options that autoStartScan extends; the values are passed to
     * the handler as given.
     */
    private Map<String, Object> initCameraControlParams() {
        MaLogger.d("ALIBABA_SCAN", "initCameraControlParams");
        Map<String, Object> initParams = new HashMap();
        initParams.put("support_picture_size", "no");
        initParams.put("enable_compatible", "no");
        initParams.put("merge_camera_param", ",,,,yes,,no,wx,,");

        return initParams;
    }

    /**
     * Binds the preview to the SurfaceView and configures the engine once both conditions hold;
     * onParametersSetted passes (true, surfaceHolderCreated) and surfaceCreated passes
     * (bqcServiceSetup, true), so whichever event arrives second performs the setup, and it runs
     * again on each later surfaceCreated.
     */
    private void configPreviewAndRecognitionEngine(boolean enginPrepareAvailable, boolean surfaceViewAvailable) {
        MaLogger.d("ALIBABA_SCAN", "configPreviewAndRecognitionEngine\t" + enginPrepareAvailable + "\t" + surfaceViewAvailable);
        if (enginPrepareAvailable && surfaceViewAvailable) {
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            setScanType();
        }
    }

    /**
     * Camera and engine events from the service; most are only logged, and only onSurfaceAvaliable
     * and onParametersSetted change any state.
     */
    private final BQCScanCallback bqcCallback = new BQCScanCallback() {

        @Override
        public String getBizToken() {
            return null;
        }

        @Override
        public void onPreOpenCamera() {
            MaLogger.d("ALIBABA_SCAN", "onPreOpenCamera");

        }

        @Override
        public void onCameraReady() {
            MaLogger.d("ALIBABA_SCAN", "onCameraReady");
        }

        @Override
        public void onPreviewFrameShow() {
            MaLogger.d("ALIBABA_SCAN", "onPreviewFrameShow");
        }

        @Override
        public void onCameraOpened() {
            MaLogger.d("ALIBABA_SCAN", "onCameraOpened");
        }

        @Override
        public void onCameraErrorResult(int cameraOpenStatusCode) {
            MaLogger.d("ALIBABA_SCAN", "onCameraErrorResult\t" + cameraOpenStatusCode);
        }

        @Override
        public void onStartingPreview() {
            MaLogger.d("ALIBABA_SCAN", "onStartingPreview");
        }

        @Override
        public void onCameraClose() {
            MaLogger.d("ALIBABA_SCAN", "onCameraClose");
        }

        @Override
        public void onFirstFrameRecognized() {
            MaLogger.d("ALIBABA_SCAN", "onFirstFrameRecognized");
        }

        @Override
        public void onOuterEnvDetected(boolean isOuterEnv) {
            MaLogger.d("ALIBABA_SCAN", "onOuterEnvDetected\t" + isOuterEnv);
        }

        @Override
        public void onCameraFrameRecognized(boolean result, long frameNum) {
            MaLogger.d("ALIBABA_SCAN", "onCameraFrameRecognized\t" + result + "\t" + frameNum);
        }

        @Override
        public void onSurfaceAvaliable() {
            MaLogger.d("ALIBABA_SCAN", "onSurfaceAvailable");

            // Surface notices are ignored while paused; onResume reopens the camera instead.
            if (pauseOrResume == ON_PAUSE) {
                return;
            }
            // The service and the camera handler are assigned together in initScan, so the handler
            // is set whenever the service is.
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onSurfaceUpdated() {
            MaLogger.d("ALIBABA_SCAN", "onSurfaceUpdated");

        }

        @Override
        public void onParametersSetted(long currentPreviewPcode) {
            MaLogger.d("ALIBABA_SCAN", "onParametersSetted");

            // The work moves to the UI thread because it reads and writes the flags that the
            // surface callbacks also use, and it touches the SurfaceView.
            if (!isFinishing()) {
                runOnUiThread(() -> {
                    pcode = currentPreviewPcode;
                    bqcServiceSetup = true;
                    configPreviewAndRecognitionEngine(true, surfaceHolderCreated);
                });
            }
        }

        @Override
        public void onParametersConfirmed() {
            MaLogger.d("ALIBABA_SCAN", "onParametersConfirmed");
        }

        @Override
        public void onCameraParametersSetFailed() {
            MaLogger.d("ALIBABA_SCAN", "onCameraParametersSetFailed");
        }

        @Override
        public void onError(BQCScanError error) {
            MaLogger.d("ALIBABA_SCAN", "onError\t" + error.msg);
        }

        @Override
        public void onCameraAutoFocus(boolean success) {
            MaLogger.d("ALIBABA_SCAN", "onCameraAutoFocus\t" + success);
        }

        @Override
        public void onCameraManualFocusResult(boolean success) {
            MaLogger.d("ALIBABA_SCAN", "onCameraManualFocusResult\t" + success);
        }

        @Override
        public void onSetEnable() {
            MaLogger.d("ALIBABA_SCAN", "onSetEnable");

        }

        @Override
        public void onEngineLoadSuccess() {
            MaLogger.d("ALIBABA_SCAN", "onEngineLoadSuccess");

        }
    };

    /**
     * Registers the MA engine, selects its type and applies isScanEnable on a pool thread, in that
     * order; it returns early until a permission grant or onResume has set firstAutoStarted.
     */
    private void setScanType() {
        MaLogger.d("ALIBABA_SCAN", "setScanType\t" + firstAutoStarted + "\t" + bqcScanService);

        if (!firstAutoStarted || bqcScanService == null) {
            return;
        }

        AliThreadPool.instance().runTaskNow(new Runnable() {

            @Override
            public void run() {
                bqcScanService.regScanEngine(SCAN_TYPE, MaEngineService.class, BaseMaActivity.this);

                bqcScanService.setScanType(SCAN_TYPE, BQCCameraParam.MaEngineType.DEFAULT);
                bqcScanService.setScanEnable(isScanEnable);
            }
        });

    }

    /**
     * 图片扫描
     *
     * @param path 文件路径
     */
    protected void onSelectPicture(final String path) {
        // The start hook runs on the caller's thread; decoding and recognition then run on a pool
        // thread.
        onProcessSelectedPictureStart();
        AliThreadPool.runNow(() -> {
            Bitmap dispBitmap = loadBitmapFromUrl(path);
            if (dispBitmap == null) {
                // On both outcomes the end hook runs on the pool thread before any toast or
                // result.
                onProcessSelectedPictureEnd();
                ToastUtil.showToast("无法识别到二维码");
                return;
            }

            MaPictureEngineServiceImpl service = new MaPictureEngineServiceImpl();
            // The single result is wrapped in a one-element array so it fits the multi-result type
            // that handleMaResult expects.
            MaScanResult[] taobaoResult = new MaScanResult[1];
            taobaoResult[0] = service.process(dispBitmap);

            onProcessSelectedPictureEnd();

            if (taobaoResult[0] == null) {
                ToastUtil.showToast("无法识别到二维码");
            } else {
                final MultiMaScanResult multiResult = new MultiMaScanResult();
                multiResult.maScanResults = taobaoResult;
                // The result hook runs on the UI thread, just as it does for live scans.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMaResult(multiResult);
                    }
                });
            }
        });
    }

    /**
     * Called on the thread that invoked onSelectPicture; onProcessSelectedPictureEnd is called
     * from the pool thread.
     */
    protected void onProcessSelectedPictureStart() {
        MaLogger.d("ALIBABA_SCAN", "onProcessSelectedPictureStart");
    }

    protected void onProcessSelectedPictureEnd() {
        MaLogger.d("ALIBABA_SCAN", "onProcessSelectedPictureEnd");
    }

    /**
     * 从文件加载图片
     *
     * @param path 文件路径
     */
    protected Bitmap loadBitmapFromUrl(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = null;
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError oom) {
            MaLogger.e("ALIBABA_SCAN", "loadBitmapFromUrl", oom);
        }
        return null;
    }

    /**
     * 通过拍照方式的到bitmap
     */
    protected void getCameraBitmap(IGetBitmapCallback getBitmapCallback) {
        // A null callback returns at once; without a service or an open camera no callback is
        // invoked at all.
        if (getBitmapCallback == null) return;

        if (bqcScanService != null && bqcScanService.getCamera() != null) {
            try {
                Camera camera = bqcScanService.getCamera();
                // The shutter sound is disabled before taking the picture, which only requests
                // JPEG data.
                camera.enableShutterSound(false);
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bmp != null) {
                            Matrix m = new Matrix();
                            m.setRotate(90);
                            // Rotates the decoded picture by 90 degrees, so width and height swap,
                            // e.g. 1920x1080 becomes 1080x1920.
                            Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                            getBitmapCallback.onSuccess(rotateBmp);
                        } else {
                            getBitmapCallback.onFailed();
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while requesting the picture reports onFailed instead of propagating.
                e.printStackTrace();
                getBitmapCallback.onFailed();
            }
        }
    }

    /**
     * 通过截图方式的到bitmap
     */
    public void getCameraBitmapByShot(IGetBitmapCallback getBitmapCallback) {
        // PixelCopy needs API 24, so on older versions no callback is invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The copy is scaled into a bitmap the size of the screen, whatever the size of the
            // surface.
            final Bitmap originScreenshot = Bitmap.createBitmap(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(mSurfaceView, originScreenshot, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    // Only a successful copy reaches the callback; any other result produces no
                    // callback.
                    if (copyResult == PixelCopy.SUCCESS) {

                        getBitmapCallback.onSuccess(originScreenshot);
                    }
                }
            }, Handler_.getInstance(false));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Records the surface, repeats the permission check, which does nothing while a request is
        // pending, and completes preview setup if camera parameters have already arrived.
        MaLogger.d("ALIBABA_SCAN", "surfaceCreated");
        surfaceHolderCreated = true;
        checkCameraPermission();
        configPreviewAndRecognitionEngine(bqcServiceSetup, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, final int format, final int width, final int height) {
        // Only logs; size or format changes do not reconfigure the preview.
        MaLogger.d("ALIBABA_SCAN", "surfaceChanged");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only logs; the camera is closed in onPause, and surfaceHolderCreated keeps its value.
        MaLogger.d("ALIBABA_SCAN", "surfaceDestroyed");

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
