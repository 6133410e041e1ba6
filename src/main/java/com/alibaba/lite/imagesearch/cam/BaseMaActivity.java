/*
 * Runs a camera code-scanning screen: it shows the preview on a SurfaceView through the mPaaS scan
 * service, registers the MA recognition engine, and sends decoded codes to handleMaResult.
 * surfaceCreated asks for camera permission. Once it is granted, initScan builds the service and
 * camera handler, and autoStartScan opens the camera. The preview and engine are bound only after
 * both the async onParametersSetted callback and surfaceCreated have fired, tracked by
 * bqcServiceSetup and surfaceHolderCreated, while pauseOrResume keeps the camera shut after
 * onPause. Album pictures are also decoded, and camera bitmaps are captured by photo or pixel
 * copy; subclasses supply the layout and album and storage-permission follow-ups.
 */
package com.alibaba.lite.imagesearch.cam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.lite.R;
import com.alibaba.lite.imagesearch.scan.IGetBitmapCallback;
import com.alibaba.lite.imagesearch.scan.LocalImageInfo;
import com.alibaba.lite.imagesearch.scan.SimpleBQCScanCallback;
import com.alibaba.lite.imagesearch.util.PhotoUtils;
import com.alibaba.lite.imagesearch.util.StatusBarUtils;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.permission.AcePermissionRequestCallback;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alipay.ma.MaLogger;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both SurfaceHolder.Callback and MaScanCallback, so the activity passes itself to the
 * surface holder and to regScanEngine.
 */
public abstract class BaseMaActivity extends FragmentActivity implements SurfaceHolder.Callback, MaScanCallback {
    /**
     * 选取相册
     */
    private static final int REQUEST_CODE_FOR_PICKER = 101;
    private static final String TAG = "BaseMaActivity";
    /**
     * Key under which the engine is registered and then selected in setScanType; both calls must
     * use the same string.
     */
    private static final String SCAN_TYPE = "MA";

    protected MPaasScanService bqcScanService;
    protected SurfaceView mSurfaceView;
    private CameraHandler cameraScanHandler;
    /**
     * Value delivered by onParametersSetted and passed to release in onPause; it stays -1 until
     * the first callback arrives.
     */
    private long pcode = -1;
    private final static int ON_RESUME = 1;
    private final static int ON_PAUSE = -1;
    /**
     * Holds 0 before the first onResume, then ON_RESUME or ON_PAUSE; autoStartScan and
     * onSurfaceAvaliable read it so the camera is not opened while paused.
     */
    private int pauseOrResume = 0;
    protected boolean isScanEnable = true;
    /**
     * Makes initScan build the service only once per activity instance.
     */
    private boolean isScanInited = false;
    /**
     * First of the two conditions for binding the preview, set once the camera parameters callback
     * has arrived.
     */
    private boolean bqcServiceSetup = false;
    /**
     * Set only in doHaveCameraPermission and cleared in onPause, so setScanType registers the
     * engine only after a permission grant, not after a plain resume.
     */
    private boolean firstAutoStarted = false;
    /**
     * Blocks a second camera permission dialog while one is pending; each outcome callback clears
     * it.
     */
    private boolean isRequestPermission = false;
    private boolean isPermissionGranted = false;
    private boolean surfaceHolderCreated = false;

    protected abstract int getContentLayout();

    protected abstract void onStoragePermissionSuccess(String scanType);

    protected abstract void selectPicFromAlbum(LocalImageInfo info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.surface_view, because init looks it up and later lifecycle
        // methods use it without a null check.
        setContentView(getContentLayout());
        StatusBarUtils.initStatusBarToLight(this, false);
        StatusBarUtils.changeStatusBar(this, false);
        // Subclasses that override init should call super, since onResume and onPause dereference
        // mSurfaceView.
        init();
    }

    protected void init() {
        mSurfaceView = findViewById(R.id.surface_view);
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pauseOrResume = ON_RESUME;
        // 第一次进入时onResume先于surfaceCreated；当surfaceCreated之后的触发onResume才会回调surfaceCreated
        // 只有开启新Activity或者去往系统设置返回onResume才需要手动添加
        if (!surfaceHolderCreated) {
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // When permission is already held, resuming reopens camera 0 directly; otherwise the
        // request is started from surfaceCreated.
        if (checkCameraPermission()) {
            autoStartScan(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseOrResume = ON_PAUSE;
        // Cleared so that reopening on resume does not register the scan engine again.
        firstAutoStarted = false;
        // Pairs with the addCallback in onResume when the surface was never created.
        if (!surfaceHolderCreated) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        // isPermissionGranted is set just before initScan creates cameraScanHandler, so the
        // handler exists whenever this branch runs.
        if (isPermissionGranted) {
            cameraScanHandler.closeCamera();
            bqcScanService.setScanEnable(false);
        }
        if (bqcScanService != null && cameraScanHandler != null) {
            // Releases the camera with the pcode from the most recent onParametersSetted.
            cameraScanHandler.release(pcode);
        }
    }

    private boolean checkCameraPermission() {
        // Only reports the current grant state; it never shows a prompt.
        return PermissionHelper.checkPermission(this, Manifest.permission.CAMERA);
    }

    private void requestCameraPermission() {
        if (isRequestPermission) {
            return;
        }
        isRequestPermission = true;
        PermissionHelper.buildPermissionTask(getApplication(), new String[]{Manifest.permission.CAMERA})
                .setDescStr("为了提供图搜服务，需要获得拍照权限。")
                .setCancellable(true)
                .setAcePermissionRequestCallback(new AcePermissionRequestCallback() {
                    @Override
                    public void onPermissionSuccess(String permission) {
                        doHaveCameraPermission();
                    }

                    @Override
                    public void onPermissionFail(String permission) {
                        isRequestPermission = false;
                        Log.d("ALIBABA_SCAN", "onPermissionFail");
                        // If a rationale should be shown, the user is told and the screen closes;
                        // otherwise they are sent to the app settings screen, whose return is
                        // handled in onActivityResult.
                        if (PermissionHelper.shouldShowRequestPermissionRationale(BaseMaActivity.this, new String[]{Manifest.permission.CAMERA})) {
                            Toast.makeText(BaseMaActivity.this, "缺少必要权限", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            PermissionHelper.requestPermissionViaSettingScreen(BaseMaActivity.this, "未取得您的相机使用权限。请在应用权限设置中打开权限。", true);
                        }
                    }

                    @Override
                    public void onPermissionDisable(String permission) {
                        isRequestPermission = false;
                        Log.d("ALIBABA_SCAN", "onPermissionDisable");
                        PermissionHelper.requestPermissionViaSettingScreen(BaseMaActivity.this, "未取得您的相机使用权限。请在应用权限设置中打开权限。", true);
                    }
                }).execute();
    }

    /**
     * Flags are set before initScan so a later setScanType sees firstAutoStarted; initScan must
     * run before autoStartScan, which skips opening the camera while cameraScanHandler is null.
     */
    private void doHaveCameraPermission() {
        isRequestPermission = false;
        Log.d("ALIBABA_SCAN", "TaskOnPermissionGranted");
        try {
            isPermissionGranted = true;
            firstAutoStarted = true;
            initScan();
            autoStartScan(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLedBtn() {
        if (bqcScanService != null) {
            // Reads the current torch state and sets the opposite, so each call flips the
            // flashlight.
            boolean isFlashLightOpen = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!isFlashLightOpen);
            bqcScanService.isTorchOn();
        }
    }

    private void initScan() {
        if (this.isScanInited) {
            return;
        }
        isScanInited = true;
        // Creates the service and takes its camera handler; the other methods check one or both of
        // these fields for null before using them.
        bqcScanService = new MPaasScanServiceImpl();
        bqcScanService.serviceInit(null);
        Map<String, String> params = new HashMap<>();
        params.put("scan_use_new_surface", "yes");
        bqcScanService.setServiceParameters(params);//配置使用新的surface
        cameraScanHandler = bqcScanService.getCameraHandler();
    }

    /**
     * 开启扫描并保证相关工作配置完成
     */
    protected void autoStartScan(int cameraID) {
        MaLogger.d(TAG, "autoStartScan");
        // mConsiderContext is a static flag, and this method never resets it once camera 1 has
        // been requested.
        if (cameraID == 1) {
            CameraHandler.mConsiderContext = true;
        }

        Map<String, Object> controlParams = initCameraControlParams();
        // Added to a fresh map each call, so extra keys never carry over into later openings.
        controlParams.put("key_support_frame_callback", "yes");
        // Opening the camera leads to bqcCallback.onParametersSetted, which completes the preview
        // binding.
        if (cameraScanHandler != null && pauseOrResume != ON_PAUSE) {
            cameraScanHandler.init(this, this.bqcCallback, cameraID);
            cameraScanHandler.configAndOpenCamera(controlParams);
        }
        if (bqcScanService != null) {
            // Applies the scan enable state even when the camera was not opened on this call.
            bqcScanService.setScanEnable(isScanEnable);
        }

    }

    /**
     * 可以修改此Map来自定义进入扫码界面时默认各属性的值
     */
    private Map<String, Object> initCameraControlParams() {
        MaLogger.d(TAG, "initCameraControlParams");
        // Builds a new map every time, so callers may add entries without affecting other calls.
        Map<String, Object> controlParams = new HashMap<>();
        controlParams.put("support_picture_size", "no");
        controlParams.put("enable_compatible", "no");
        controlParams.put("merge_camera_param", ",,,,yes,,no,wx,,");
        return controlParams;
    }

    /*
        configPreviewAndRecognitionEngine，两个条件
        1.bqcCallback回调onParametersSetted
        2.SurfaceHolder.Callback的surfaceCreated()回调
        都是异步回调，不能保证Activity的onResume之前回调
     */
    private void configPreviewAndRecognitionEngine(boolean serviceSetup, boolean surfaceCreated) {
        MaLogger.d(TAG, "configPreviewAndRecognitionEngine" + "\t" + serviceSetup + "\t" + surfaceCreated);
        // Both callers pass the latest value of the other flag, so whichever event arrives second
        // does the binding. For example, if parameters arrive first, surfaceHolderCreated is false
        // and nothing happens; the later surfaceCreated passes true with bqcServiceSetup already
        // true and binds.
        if (serviceSetup && surfaceCreated) {
            // The display is attached to the service before the handler is told the surface is
            // ready.
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            setScanType();
        }
    }

    /**
     * 配置扫码类型，和注册事先准备好的识别引擎
     */
    private void setScanType() {
        MaLogger.d(TAG, "setScanType" + "\t" + firstAutoStarted + "\t" + bqcScanService);
        if (firstAutoStarted && bqcScanService != null) {
            // Engine registration runs off the UI thread, in this order: register, select the
            // type, then enable scanning.
            AliThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    bqcScanService.regScanEngine(SCAN_TYPE, MaEngineService.class, (MaScanCallback) BaseMaActivity.this);
                    bqcScanService.setScanType(SCAN_TYPE, BQCCameraParam.MaEngineType.DEFAULT);
                    bqcScanService.setScanEnable(isScanEnable);
                }
            });
        }
    }

    /*
        相机参数设置完成及surface可用的回调，均为异步回调
     */
    private BQCScanCallback bqcCallback = new SimpleBQCScanCallback() {
        @Override
        public void onParametersSetted(final long pcode) {
            super.onParametersSetted(pcode);
            // Results for a finishing activity are dropped; otherwise the state writes and view
            // binding move to the UI thread, where surfaceCreated also runs.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseMaActivity.this.pcode = pcode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine(bqcServiceSetup, surfaceHolderCreated);
                    }
                });
            }
        }

        @Override
        public void onSurfaceAvaliable() {
            super.onSurfaceAvaliable();
            // Surface notifications after onPause are ignored so the camera handler is not woken
            // while paused.
            if (pauseOrResume == ON_PAUSE) {
                return;
            }
            // The service and cameraScanHandler are set together in initScan, so checking the
            // service also covers the handler.
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

    };

    /**
     * 识别指定图片中的码
     */
    protected void identifyPicCode(final String path) {
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Decoding and recognition run on a background thread; only the result handling or
                // the toast goes back to the UI thread.
                Bitmap bitmap = PhotoUtils.URI2Bimap(path);
                MaScanResult maScanResult = new MaPictureEngineServiceImpl().process(bitmap);
                // Wraps the single result in an array so picture results reach handleMaResult in
                // the same shape as live scans.
                MaScanResult[] maScanResults = new MaScanResult[]{maScanResult};
                if (maScanResult != null) {
                    final MultiMaScanResult result = new MultiMaScanResult();
                    result.maScanResults = maScanResults;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handleMaResult(result);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseMaActivity.this, "无法识别到二维码", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * 提供相机返回 based on camera
     */
    protected void getCameraBitmap(IGetBitmapCallback callback) {
        // Returns without calling the callback when there is no callback, service or open camera.
        if (callback == null || bqcScanService == null || bqcScanService.getCamera() == null) {
            return;
        }
        try {
            final IGetBitmapCallback finalCallback = callback;
            bqcScanService.getCamera().takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The picture bytes are decoded and rotated 90 degrees with filtering, so a
                    // 4000x3000 image becomes 3000x4000 before onSuccess.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(90);
                        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        finalCallback.onSuccess(rotateBitmap);
                    } else {
                        finalCallback.onFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from takePicture is reported through onFailed.
            callback.onFailed();
        }
    }

    /**
     * 提供相机bitmap based on  screen shot
     */
    public void getCameraBitmapByShot(IGetBitmapCallback callback) {
        // PixelCopy needs API 24; on older versions the method does nothing and the callback is
        // never invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The target is sized to the full screen and filled from the SurfaceView's contents;
            // the callback is invoked only when the copy succeeds.
            Bitmap originScreenshot = Bitmap.createBitmap(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), Bitmap.Config.ARGB_8888);
            PixelCopy.request(mSurfaceView, originScreenshot, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
                        callback.onSuccess(originScreenshot);
                    }
                }
            }, Handler_.getInstance(false));
        }
    }

    protected Boolean checkStoragePermission() {
        return PermissionHelper.hasPermissions(this, getStoragePermissions());
    }

    public static String[] getStoragePermissions() {
        // From API 33 the media image and video permissions are requested; earlier versions use
        // external storage read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    protected void permissionPhoto() {
        // Unlike the camera request, this one has no pending-request guard and is built on the
        // activity rather than the application.
        PermissionHelper.buildPermissionTask(this, getStoragePermissions())
                .setDescStr("为了识别图片搜索商品，需要读取相册获取图片存储权限")
                .setCancellable(true)
                .setAcePermissionRequestCallback(new AcePermissionRequestCallback() {
                    @Override
                    public void onPermissionSuccess(String permission) {
                        onStoragePermissionSuccess(permission);
                    }

                    @Override
                    public void onPermissionFail(String permission) {

                    }

                    @Override
                    public void onPermissionDisable(String permission) {
                        PermissionHelper.requestPermissionViaSettingScreen(BaseMaActivity.this, "未取得您的相册使用权限。请在应用权限设置中打开权限。", true, false);
                    }
                }).execute();
    }

    protected void toAlbumPage() {
        // Picks from external images; the first resolving app whose package name contains
        // "gallery" is targeted, otherwise the system picks the handler.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            for (ResolveInfo ri : resolveInfos) {
                String pkgName = ri.activityInfo.packageName;
                if (pkgName.contains("gallery")) {
                    intent.setPackage(pkgName);
                    break;
                }
            }
        }
        startActivityForResult(intent, REQUEST_CODE_FOR_PICKER);
        overridePendingTransition(R.anim.album_relate_slide_up, R.anim.album_relate_slide_stay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings-screen return is checked before resultCode, so it is handled whatever
        // result that screen reports.
        if (requestCode == PermissionHelper.PERMISSION_RESULT) {
            checkCameraPermission();
            return;
        }
        if (resultCode != RESULT_OK) return;
        if (REQUEST_CODE_FOR_PICKER != requestCode) return;
        overridePendingTransition(R.anim.album_relate_slide_stay, R.anim.album_relate_slide_down);
        // A missing intent or URI ends handling without calling the subclass.
        Uri uri = (data == null || data.getData() == null) ? null : data .getData();
        if (uri == null) return;
        LocalImageInfo localImageInfo;
        localImageInfo = PhotoUtils.getActualImagePath(this, uri);
        // Pictures whose resolved path is empty are not passed to selectPicFromAlbum.
        if (TextUtils.isEmpty(localImageInfo.getPath())) return;
        selectPicFromAlbum(localImageInfo);
    }

    @Override
    public boolean onMaCodeInterceptor(List<String> list) {
        // Returning false means codes are never intercepted here.
        return false;
    }

    @Override
    public void onResultMa(final MultiMaScanResult multiMaScanResult) {
        // Scanning is disabled before handling so more frames do not deliver further results;
        // autoStartScan turns it back on from isScanEnable.
        bqcScanService.setScanEnable(false);
        handleMaResult(multiMaScanResult);
    }

    @Override
    public void onScanResultType(int i, MultiMaScanResult multiMaScanResult) {

    }

    /**
     * 处理回调结果
     */
    protected boolean handleMaResult(MultiMaScanResult multiMaScanResult) {
        // Shows a toast on every call, inspects only the first result, and returns false on every
        // path.
        Toast.makeText(BaseMaActivity.this, "扫码", Toast.LENGTH_SHORT).show();
        if (multiMaScanResult != null && multiMaScanResult.maScanResults.length != 0) {
            MaScanResult scanResult = multiMaScanResult.maScanResults[0];
            if (scanResult == null) return false;
            MaScanType maScanType = scanResult.type;
            Log.e(TAG, "codeResult" + scanResult.text);
            maScanType.equals(MaScanType.QR);
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        MaLogger.d(TAG, "surfaceCreated");
        // The flag is set before binding so that a later onParametersSetted sees the surface as
        // ready.
        surfaceHolderCreated = true;
        // Runs on every surface creation; isRequestPermission keeps concurrent prompts to one.
        requestCameraPermission();
        configPreviewAndRecognitionEngine(bqcServiceSetup, true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        MaLogger.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        MaLogger.d(TAG, "surfaceDestroyed");
        // Cleared so the next onResume re-adds the holder callback.
        surfaceHolderCreated = false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied on every finish, including the one after a camera
        // permission failure.
        overridePendingTransition(R.anim.no_anim, R.anim.out_from_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is shut down only if it was created, while both loggers are always
        // unregistered.
        if (bqcScanService != null) {
            bqcScanService.serviceOut(null);
        }
        MaLogger.unRegisterLogger();
        MPaasLogger.unRegisterBqcLogger();
    }

}
