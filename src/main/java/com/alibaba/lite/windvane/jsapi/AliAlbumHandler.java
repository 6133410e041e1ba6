/*
 * Bridges web-page calls into native photo work: picking from the album or camera with an optional
 * crop, saving remote or base64 images into a public DCIM folder, uploading local files with
 * progress, and turning a local image into a base64 JPEG data URI. execute routes each action
 * name. Save requests pass a storage-permission gate first, and picker requests pass camera or
 * storage permission checks before an activity is launched. Picker results come back through a
 * local broadcast receiver or activity-result listeners, which share the crop output Uri and a
 * stored callback held in instance fields. Save and upload progress reaches the page as events
 * rather than in the first reply.
 */
package com.alibaba.lite.windvane.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.windvane.ui.AlbumPopWindowController;
import com.alibaba.lite.windvane.util.AliWvJsonUtil;
import com.alibaba.lite.windvane.util.AliWvLog;
import com.alibaba.lite.windvane.util.AliWvPermissionHelper;
import com.alibaba.lite.windvane.util.IntegerUtil;
import com.alibaba.lite.windvane.util.OutputStreamUtil;
import com.alibaba.lite.windvane.util.PhotoUtil;
import com.alibaba.lite.windvane.util.UploadPhotoProgressTask;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.net.https.Https;
import com.alibaba.wireless.net.https.HttpsNetResult;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.photopicker.util.PhotoNav;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppBaseUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.core.AliWVContextManager;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliAlbumHandler extends AliWvApiPlugin {

    private static final String TAG = "AliWvCamera";
    /**
     * Request codes for the activities this class launches; result listeners compare against them,
     * so openCameraNow's listener can tell a capture result (TAKE_PHOTO_RC) from a crop result
     * (PHOTO_CLIP_RC) only while the two values differ.
     */
    public static final int PHOTO_RC = 0;
    public static final int TAKE_PHOTO_RC = 1;
    public static final int PHOTO_CLIP_RC = 2;

    public static final int maxSize = 1280;

    /**
     * Labels shown in the mode popup; chooseAction compares the clicked view's tag against these
     * same strings, so changing one changes both the text and the match.
     */
    private static final String POP_CAMERA_OPT = "拍照";
    private static final String POP_PHOTO_OPT = "从相册选择";
    /**
     * Output Uri handed to the camera in openCameraNow: a FileProvider content Uri on Android N
     * and later, a file Uri before that. uploadPhotoArgs also sends it back as localPath when the
     * captured file can't be found in the media store.
     */
    private Uri imageUri;

    /**
     * Per-web-view upload status, keyed by path string. Weak keys let an entry go once its web
     * view is collected, and the synchronized wrapper guards the outer map across threads. This
     * class only reads it, in notifyJS, and removes its own view's entry in onDestroy.
     */
    public static final Map<IWVWebView, ConcurrentMap<String, UploadStatus>> UPLOAD_STATUS_MAP =
            Collections.synchronizedMap(new WeakHashMap<IWVWebView, ConcurrentMap<String, UploadStatus>>());

    /**
     * Runs downloads for savePhotos, at most two at once; onDestroy shuts it down.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(2);

    /**
     * Static and single-threaded, so upload tasks from every instance of this plugin queue behind
     * each other and run one at a time.
     */
    private final static ExecutorService UPLOAD_PHOTO_SERVICE = Executors.newSingleThreadExecutor();
    /**
     * Message code for the 200 ms upload-progress poll run by MyHandler.
     */
    private final int DataChange = 1;
    /**
     * Callback that clipResultListener delivers the crop result to; openCameraNow sets it just
     * before a crop starts, and choosePhotosNow sets it on each call.
     */
    private WVCallBackContext mWvCallBackContext;
    /**
     * Created once on the first album pick and reused; onDestroy unregisters it and clears the
     * field.
     */
    private PhotoChooseReceiver mReceiver = null;
    /**
     * Prepended to every base64 result from getBase64PPhoto, matching the JPEG format it
     * compresses to.
     */
    private static final String BASE64_PREFIX = "data:image/jpg;base64,";
    /**
     * Callback of the latest uploadPhotos call; together with mUploadjsId below it is what
     * notifyJS reports through, so a second upload call replaces both for progress already
     * running.
     */
    private WVCallBackContext mUploadWVCallBackContext;

    private AlbumPopWindowController mPopupController;

    private MyHandler mMyHandler;

    // 给裁剪的图片设置的Uri
    private Uri uritempFile;

    private String mUploadjsId;

    /**
     * Temporary file the camera writes into. openCameraNow creates it fresh, and its result
     * listener and uploadPhotoArgs read it later, so a second capture before the first returns
     * replaces it.
     */
    private File mPicFile;

    /**
     * Progress record for one upload as reported to the page. notifyJS treats progress 100 or -1
     * as finished and serializes each record through its getters into the photoLists array.
     */
    public static class UploadStatus {
        private int progress = 0;

        private String localPath = null;

        private String errorMsg = "";

        private String url = "";

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Save state for one entry of savePhotos. Progress 100 with errorCode 0 marks a finished save.
     * Failures set errorCode to -1 or the network error code, with progress -1 for downloads or 0
     * for base64. The initial 0/0 means still pending.
     */
    private class PhotoInfo {
        public String url;
        public int progress;
        public int errorCode;
    }

    /**
     * Every action returns true, so the bridge always treats the call as handled. Unknown actions
     * still pass through the storage-permission request, but executeActions ignores names other
     * than uploadPhoto, savePhotos and getPhotoBase64.
     */
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("photoPicker".equals(action)) {
            photoPicker(params, callbackContext);
        } else if ("uploadPhoto".equals(action)) {
            uploadPhotos(params, callbackContext);
        } else if ("savePhotos".equals(action)) {
            // Saving writes into public external storage, so it waits for storage permission;
            // upload and base64 calls from here skip that gate.
            requestStoragePermission(action, params, callbackContext);
        } else if ("getPhotoBase64".equals(action)) {
            getBase64PPhoto(params, callbackContext);
        } else {
            requestStoragePermission(action, params, callbackContext);
        }
        return true;
    }

    /**
     * Reads the image at localPath, JPEG-compresses it until it fits targetSize kilobytes, and
     * replies with a data URI. A missing localPath key, an unreadable file or a failed decode is
     * answered with an error.
     */
    private void getBase64PPhoto(String params, WVCallBackContext callbackContext) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject.containsKey("localPath")) {
            String localPath = jsonObject.getString("localPath");
            String targetSize = "2048";
            // A missing or non-numeric targetSize falls back to 2048 through parseIntSafe.
            int size = IntegerUtil.INSTANCE.parseIntSafe(jsonObject.getString("targetSize"), Integer.parseInt(targetSize));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = null;
            try {
                // content Uris are opened as given. Plain paths are wrapped through the app's
                // ".fileProvider" authority; getUriForFile throws IllegalArgumentException for a
                // file outside the provider's configured roots, and the catch below turns that
                // into the null-bitmap error.
                if (localPath.startsWith("content")) {
                    try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(localPath))) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    File file = new File(localPath);
                    Uri photoUri = FileProvider.getUriForFile(AppUtil.getApplication(), AppBaseUtil.getApplication().getPackageName() + ".fileProvider", file);
                    try (InputStream in = getContext().getContentResolver().openInputStream(photoUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e("AliAlbumHandler","getBase64PPhoto error.",e);
            }
            if (bitmap == null) {
                result.success = false;
                result.message = "图片获取失败";
                callbackContext.error(result.toString());
            } else {
                if (bitmap.getByteCount() / 1024 > 2048) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;
                int quality = 80;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                // Steps quality down by 10 from 80 until the output is at most size KB or quality
                // reaches 0. For example, with size 2048 and 3000 KB at quality 80, it tries 70,
                // 60 and so on. At quality 10 the check passes, quality becomes 0, one last
                // compression runs, and the loop ends even if the output is still too large.
                while (byteArrayOutputStream.toByteArray().length / 1024 > size && quality > 0) {
                    byteArrayOutputStream.reset();
                    quality -= 10;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                }
                byte[] bytes = byteArrayOutputStream.toByteArray();
                // The bitmap is recycled once its bytes are copied out, so it must not be used
                // after this line.
                bitmap.recycle();
                // NO_WRAP keeps the encoding on one line, so the data URI has no embedded
                // newlines.
                result.data = BASE64_PREFIX + Base64.encodeToString(bytes, Base64.NO_WRAP);

                result.success = true;
                callbackContext.success(result.toString());
            }
            result.success = false;
        } else {
            result.success = false;
            callbackContext.error(result.toString());
        }
    }

    /**
     * Saves each http(s) or base64 data-URI entry of photoUrls into DCIM/<albumName> in public
     * external storage. Progress for every entry goes out through AlbumSavePhotosProcess events
     * rather than a direct reply.
     */
    private void savePhotos(String params, WVCallBackContext callbackContext) {
        final AliWvJSNativeResult result = new AliWvJSNativeResult();
        final JSONArray photos = AliWvJsonUtil.parseString(params, "photoUrls");
        // An absent or empty photoUrls list is the only case answered through the callback
        // directly.
        if (photos == null || photos.size() == 0) {
            com.alibaba.wireless.windvane.jsapi.JSAPIUtil.callbackfail(callbackContext, "HY_PARAM_ERR");
            return;
        }
        JSONObject paramsObj = JSON.parseObject(params);
        String albumName = "1688";
        if (paramsObj != null && paramsObj.getString("albumName") != null) {
            albumName =  paramsObj.getString("albumName");
        }
        // Echoed back as "id" in every progress event, so the page can match events to this call.
        final String id = paramsObj.getString("id");

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        File imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File storageDir = new File(imagePath, albumName);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        // Seeded with every entry before any save starts, so each event reports the full list,
        // including entries still pending; identical strings share one entry.
        Map<String, PhotoInfo> urlmap = new ConcurrentHashMap<String, PhotoInfo>();

        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo info = new PhotoInfo();
            info.url = photos.getString(i);
            info.progress = 0;
            info.errorCode = 0;
            urlmap.put(photos.getString(i), info);
        }

        for (int i = 0; i < photos.size(); i++) {
            String url = photos.getString(i);
            if (!TextUtils.isEmpty(url)) {
                // The timestamp has one-second resolution, so the save methods append
                // currentTimeMillis to tell apart files started in the same second.
                final String imageFileName = "JPEG_" + timeStampFormat.format(new Date());
                // Entries that are neither http(s) nor data:image are skipped and stay at progress
                // 0 in the reported list.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    saveUrlImage(imageFileName, url, storageDir, id, callbackContext, urlmap, result);
                } else if (url.startsWith("data:image")) {
                    saveBase64DecodeImage(imageFileName, url, storageDir, id, callbackContext, urlmap, result);
                }
            }
        }

        result.success = true;
    }

    /**
     * Downloads url on threadPool and writes the bytes to a new JPEG file under storageDir.
     * Success or failure is posted through Handler_ before fireSavePhotos runs, rather than being
     * fired directly from the network callback.
     */
    private void saveUrlImage(final String imageFileName,
                              final String url, final File storageDir, final String id,
                              final WVCallBackContext wvCallBackContext, final Map<String, PhotoInfo> urlmap,
                              final AliWvJSNativeResult result) {
        // The name is fixed before the task is queued, so the time suffix reflects when saving was
        // requested, not when the download finished.
        final File mPicFile = new File(storageDir, imageFileName + System.currentTimeMillis() + ".jpg");
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Https https = new Https();
                https.sendRequest(url, null, Https.Method.GET, new HttpsNetResult() {
                    @Override
                    public void onSuccess(byte[] data, String contentType) {

                        try (OutputStream outputStream = OutputStreamUtil.getImageOutputStream(mPicFile)) {
                            outputStream.write(data);
                            outputStream.flush();
                            // The media-scanner broadcast asks the system to index the new file so
                            // it shows up in gallery apps; it is skipped when no context is
                            // available.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(mPicFile));
                            if (getContext() != null) {
                                getContext().sendBroadcast(intent);
                            }
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    result.setSuccess(true);
                                    fireSavePhotos(id, wvCallBackContext, url, 0, 100, urlmap);
                                }
                            });
                        } catch (Throwable e) {
                            // Any failure while writing, including a stream that can't be opened,
                            // reports errorCode -1 with progress -1 for this url.
                            Log.e("AlbumHandler", "IO Error:", e);
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    result.setSuccess(false);
                                    fireSavePhotos(id, wvCallBackContext, url, -1, -1, urlmap);
                                }
                            });
                        }
                    }

                    // Network errors carry the request's own error code into the entry, with
                    // progress -1.
                    @Override
                    public void onError(final int errorCode, String errorMessage) {
                        Log.e("AlbumHandler", "onError:" + errorMessage);
                        Handler_.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                result.setSuccess(false);
                                fireSavePhotos(id, wvCallBackContext, url, errorCode, -1, urlmap);
                            }
                        });
                    }
                });
            }
        });
    }

    private void saveBase64DecodeImage(final String imageFileName,
                                       final String base64Image, final File storageDir, final String id, final WVCallBackContext wvCallBackContext,
                                       final Map<String, PhotoInfo> urlmap, final AliWvJSNativeResult result) {
        // Expects exactly one comma, splitting "data:image/png;base64,<data>" into header and
        // payload. Any other count reports errorCode -1 at once, on the calling thread.
        String[] base64Parts = base64Image.split(",");
        if (base64Parts.length != 2) {
            result.setSuccess(false);
            fireSavePhotos(id, wvCallBackContext, base64Image, -1, 0, urlmap);
            return;
        }
        final String base64Data = base64Parts[1];

        // Decoding and writing run through AliThreadPool.runNow; unlike saveUrlImage,
        // fireSavePhotos is called straight from this runnable.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                OutputStream fos = null;
                try {
                    File mPicFile = new File(storageDir, imageFileName + System.currentTimeMillis() + ".jpg");
                    byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
                    fos = OutputStreamUtil.getImageOutputStream(mPicFile);
                    fos.write(decodedBytes);
                    fos.flush();

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri filePath = Uri.fromFile(mPicFile);
                    intent.setData(filePath);
                    getContext().sendBroadcast(intent);

                    // The key passed back is the full data URI, because urlmap was keyed by the
                    // original photoUrls string.
                    fireSavePhotos(id, wvCallBackContext, base64Image, 0, 100, urlmap);
                } catch (Exception e) {
                    result.setSuccess(false);
                    fireSavePhotos(id, wvCallBackContext, base64Image, -1, 0, urlmap);
                } finally {
                    // A close failure reports the entry as failed (errorCode -1, progress 0) even
                    // when the write itself finished.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            result.setSuccess(false);
                            fireSavePhotos(id, wvCallBackContext, base64Image, -1, 0, urlmap);
                        }
                    }
                }
            }
        });

    }


    /**
     * Runs the action at once when storage permission is held. Otherwise it shows the permission
     * prompt, runs the action only after a grant, and shows a toast on denial.
     */
    private void requestStoragePermission(final String action, final String params, final WVCallBackContext context) {
        if (PermissionHelper.hasPermissions(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())) {
            executeActions(action, params, context);
        } else {
            String desc = "1688需要申请文件存储权限，以便您可以正常使用相册功能。拒绝或取消授权不影响使用其他服务";
            try {
                JSONObject paramsObj = JSON.parseObject(params);
                if (paramsObj != null) {
                    String id = paramsObj.getString("id");
                    // The share-save page id gets its own explanation text; a parse error only
                    // leaves the default text in place.
                    if ("h5-share-save-photo".equals(id)) {
                        desc = "为帮助您使用图片分享功能，您需要授权我们使用您的存储权限，拒绝后1688 AI版将无法为您提供该项服务。";
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "requestStoragePermission", e);
            }
            PermissionHelper.buildPermissionTask(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())
                    .setDescStr(desc)
                    .setButtonColor(Color.parseColor("#FF6000"))
                    .setCancellable(true)
                    .setTaskOnPermissionGranted(() -> executeActions(action, params, context))
                    .setTaskOnPermissionDenied(() -> ToastUtil.showToast("未取得您的存储使用权限, 请在应用权限设置中打开权限"))
                    .execute();

        }
    }

    /**
     * Dispatches after the storage gate. uploadPhoto and savePhotos exclude each other and
     * getPhotoBase64 is checked separately, so any other action name does nothing.
     */
    private void executeActions(String action, String params, WVCallBackContext context) {
        if ("uploadPhoto".equals(action)) {
            uploadPhotos(params, context);
        } else {
            if ("savePhotos".equals(action)) {
                savePhotos(params, context);
            }
        }
        if ("getPhotoBase64".equals(action)) {
            getBase64PPhoto(params, context);
        }
    }


    private void fireuploadPhotos(int index, WVCallBackContext callbackContext,
                                  String url, int errorCode,
                                  int progress, Map<String, PhotoInfo> urlmap) {
        urlmap.get(url).errorCode = errorCode;
        urlmap.get(url).progress = progress;


    }

    /**
     * Records the new state for one entry, then fires AlbumSavePhotosProcess with the call's id
     * and every entry in urlmap. url must be a key that savePhotos seeded, since get() would
     * otherwise return null. urlmap is a ConcurrentHashMap, so download and decode threads can
     * update and iterate it at the same time. The list order follows the map's iteration, not the
     * photoUrls order.
     */
    private void fireSavePhotos(String id, WVCallBackContext callbackContext,
                                String url, int errorcode, int progress, Map<String, PhotoInfo> urlmap) {
        urlmap.get(url).errorCode = errorcode;
        urlmap.get(url).progress = progress;

        JSONObject statusJson = new JSONObject();
        statusJson.put("id", id);

        List<Object> louts = new ArrayList<Object>();
        for (Map.Entry<String, PhotoInfo> entry : urlmap.entrySet()) {
            PhotoInfo pi = entry.getValue();
            louts.add(pi);
        }
        JSONArray uploadResults = new JSONArray(louts);
        statusJson.put("photoLists", uploadResults);
        callbackContext.fireEvent("AlbumSavePhotosProcess", statusJson.toJSONString());

    }


    /**
     * Uploads local photo files and periodically reports the upload progress to JS
     */
    private boolean uploadPhotos(String param, WVCallBackContext callbackContext) {

        // Login is checked before the photo list; a null parse result skips everything and returns
        // true without calling back.
        JSONObject paramObj = JSONObject.parseObject(param);
        mMyHandler = new MyHandler(mWebView);
        AliWvJSNativeResult result = new AliWvJSNativeResult();

        if (paramObj != null) {
            AliMemberService accountService = ServiceManager.get(AliMemberService.class);
            if (!accountService.isLogin()) {
                JSAPIUtil.callbackfail(callbackContext, "NO_LOGIN");
                return false;
            }

            JSONArray photos = paramObj.getJSONArray("photos");
            if (photos == null || photos.size() == 0) {
                JSAPIUtil.callbackfail(callbackContext, "NO_PHOTOS");
                return false;
            }

            // Stored in fields for notifyJS, so only the latest call's id and callback receive
            // progress events.
            String id = paramObj.getString("id");
            String sceneId = paramObj.getString("sceneId");
            mUploadjsId = id;
            mUploadWVCallBackContext = callbackContext;

            // The logged-in member id is passed to each upload task along with the scene id.
            String uid = LoginStorage.getInstance().getMemberId();

            String photo = null;
            // One task per path, all queued on the single-thread upload executor, so files upload
            // in list order, one at a time.
            for (int i = 0; i < photos.size(); i++) {
                photo = (String) photos.get(i);
                UploadPhotoProgressTask uploadPhotoProgressTask = new UploadPhotoProgressTask(mWebView, sceneId,
                        uid, new File(photo));
                uploadPhotoProgressTask.executeOnExecutor(UPLOAD_PHOTO_SERVICE);

            }

            // Starts the 200 ms progress poll. The success reply below only confirms the uploads
            // were queued; results arrive later as AlbumUploadProcess events.
            mMyHandler.sendMessage(mMyHandler.obtainMessage(DataChange));

            result.success = true;
            callbackContext.success(result.toString());

        }

        return true;
    }

    /**
     * Drives the upload-progress poll: each DataChange message queues the next one 200 ms later
     * and then calls notifyJS, which can cancel that queued message once every upload has
     * finished. Queuing before notifying is what lets the cancel take effect; in the other order,
     * the next message would be posted after removeMessages ran. It works through the outer
     * mMyHandler field, not this instance.
     */
    class MyHandler extends Handler {
        private IWVWebView mWebview;

        public MyHandler(IWVWebView webView) {
            mWebview = webView;
        }

        public void handleMessage(Message msg) {
            if (msg.what == DataChange) {
                mMyHandler.sendMessageDelayed(mMyHandler.obtainMessage(DataChange), 200);
                notifyJS();
            }
        }

    }

    /**
     * Builds an AlbumUploadProcess event from this web view's entries in UPLOAD_STATUS_MAP and
     * fires it on the stored upload callback. An entry counts as finished at progress 100 (done)
     * or -1 (failed), and the poll stops when all are finished. For example, three entries at 100,
     * -1 and 40 give finishedCount 2 of 3, so polling continues.
     */
    private void notifyJS() {
        int finishedCount = 0;

        final ConcurrentMap<String, UploadStatus> status = UPLOAD_STATUS_MAP.get(mWebView);
        JSONObject statusJson = new JSONObject();
        statusJson.put("id", mUploadjsId);

        List<Object> louts = new ArrayList<Object>();
        for (Map.Entry<String, UploadStatus> entry : status.entrySet()) {
            UploadStatus us = entry.getValue();
            louts.add(us);
            if (us.getProgress() == 100 || us.getProgress() == -1)
                finishedCount++;
        }
        JSONArray uploadResults = new JSONArray(louts);
        statusJson.put("photoLists", uploadResults);
        mUploadWVCallBackContext.fireEvent("AlbumUploadProcess", statusJson.toJSONString());

        if (finishedCount == status.size()) {
            mMyHandler.removeMessages(DataChange);
        }
    }

    /**
     * Stops the progress poll, drops this web view's upload status, shuts down the download pool
     * and unregisters the picker receiver.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mMyHandler != null)
            mMyHandler.removeMessages(DataChange);
        UPLOAD_STATUS_MAP.remove(mWebView);
        threadPool.shutdown();
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(AppUtil.getApplication()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * mode "camera" goes straight to capture and "photo" to the album; any other value, including
     * none, shows a popup to choose. Null params does nothing.
     */
    private boolean photoPicker(String params, WVCallBackContext callbackContext) {
        JSONObject paramObj = JSONObject.parseObject(params);
        if (paramObj != null) {
            String mode = paramObj.getString("mode");
            if ("camera".equals(mode)) {
                openCamera(params, callbackContext);
            } else if ("photo".equals(mode)) {
                choosePhotos(params, callbackContext);
            } else {
                showModeChooseDialog(params, callbackContext);
            }
        }
        return true;
    }

    /**
     * The popup's listener forwards the clicked view to chooseAction along with the original
     * params and callback.
     */
    private void showModeChooseDialog(final String params, final WVCallBackContext wvCallBackContext) {
        AliWvJSNativeResult result = new AliWvJSNativeResult();
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAction(v, params, wvCallBackContext);
            }
        };
        mPopupController = new AlbumPopWindowController(mWebView.getContext(), mWebView.getView(),
                new String[]{POP_CAMERA_OPT, POP_PHOTO_OPT}, actionListener, null);
        mPopupController.show();
    }

    /**
     * The popup is hidden after either choice, and also when the tag matches neither label.
     */
    private void chooseAction(View v, final String params, final WVCallBackContext wvCallBackContext) {
        String tag = v.getTag().toString();
        if (POP_CAMERA_OPT.equals(tag)) {
            openCamera(params, wvCallBackContext);
        } else if (POP_PHOTO_OPT.equals(tag)) {
            choosePhotos(params, wvCallBackContext);
        }
        mPopupController.hide();
    }

    /**
     * From Android N only camera permission is checked. Below N, storage permission is required as
     * well, and after the camera grant it is requested in a second prompt.
     */
    private void openCamera(final String params, final WVCallBackContext wvCallBackContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (PermissionHelper.hasPermissions(AppUtil.getApplication(), Manifest.permission.CAMERA)) {
                openCameraNow(params, wvCallBackContext);
                return;
            }
        } else {
            if (PermissionHelper.hasPermissions(AppUtil.getApplication(), Manifest.permission.CAMERA) && PermissionHelper.hasPermissions(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())) {
                openCameraNow(params, wvCallBackContext);
                return;
            }
        }
        // Reached only when a needed permission is missing.
        PermissionHelper.buildPermissionTask(AppUtil.getApplication(), AliWvPermissionHelper.CAMERA_PERMISSIONS)
                .setDescStr("1688需要申请摄像头权限，以便您能正常使用拍摄照片或视频以及预览功能。拒绝或取消授权不影响使用其他服务")
                .setButtonColor(Color.parseColor("#FF6000"))
                .setCancellable(true)
                .setTaskOnPermissionGranted(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        openCameraNow(params, wvCallBackContext);
                    } else {
                        if (PermissionHelper.hasPermissions(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())) {
                            openCameraNow(params, wvCallBackContext);
                        } else {
                            PermissionHelper.buildPermissionTask(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())
                                    .setDescStr("1688需要申请文件存储权限，以便您可以正常使用相册功能。拒绝或取消授权不影响使用其他服务")
                                    .setButtonColor(Color.parseColor("#FF6000"))
                                    .setCancellable(true)
                                    .setTaskOnPermissionGranted(() -> openCameraNow(params, wvCallBackContext))
                                    .setTaskOnPermissionDenied(() -> ToastUtil.showToast("未取得您的存储使用权限, 请在应用权限设置中打开权限"))
                                    .execute();
                        }
                    }


                })
                .setTaskOnPermissionDenied(() -> ToastUtil.showToast("未取得您的相机使用权限, 请在应用权限设置中打开权限"))
                .execute();
    }

    /**
     * Creates a temp JPEG in the activity's app-specific DCIM subfolder, points the camera at it,
     * and on return either starts a crop or looks the file up in the media store. Nothing happens
     * when no current AliWvContext exists or the temp file can't be created.
     */
    private void openCameraNow(final String params, final WVCallBackContext wvCallBackContext) {
        final AliWvContext context = AliWVContextManager.get();
        if(context == null){
            return;
        }
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File imagePath = context.getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File storageDir = new File(imagePath, "1688");
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }

        try {
            // createTempFile adds a random part between prefix and suffix, so two captures in the
            // same second get different files.
            mPicFile =  File.createTempFile(imageFileName,".jpg",storageDir);
        }catch (IOException e){
            AliWvLog.e(TAG,"createTempFile error!",e);
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mPicFile != null) {
            // From Android N a file Uri can't be handed to another app, so the camera gets a
            // content Uri from the app's ".fileProvider" authority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = mContext.getPackageName();
                String authority = packageName + ".fileProvider";
                imageUri = FileProvider.getUriForFile(mContext, authority, mPicFile);
            } else {
                imageUri = Uri.fromFile(mPicFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            context.startActivityForResult(takePictureIntent, TAKE_PHOTO_RC,new AliWvContext.OnActivityResultListener(){

                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    // Only a confirmed capture continues; a cancelled camera leaves the temp file
                    // in place and never calls back.
                    if (requestCode == TAKE_PHOTO_RC && resultCode == Activity.RESULT_OK) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(Uri.fromFile(mPicFile));
                        Activity activity = context.getActivity();
                        if(activity == null) {
                            return;
                        }
                        // The scan broadcast asks the media store to index the new photo, which
                        // uploadPhotoArgs then polls for.
                        activity.sendBroadcast(mediaScanIntent);
                        JSONObject paramsObj = JSONObject.parseObject(params);
                        boolean shouldCrop = false;
                        if (paramsObj != null && paramsObj.containsKey("shouldCrop")) {
                            shouldCrop = paramsObj.getBoolean("shouldCrop");
                        }
                        // When cropping, the callback is stored for clipResultListener, which is
                        // the listener passed to the crop launch; the returned Uri is where the
                        // crop is written.
                        if (shouldCrop) {
                            mWvCallBackContext = wvCallBackContext;
                            uritempFile = PhotoUtil.startPhotoZoomInPrivatePath(AliWVContextManager.get(), imageUri, PHOTO_CLIP_RC, clipResultListener);
                        } else {
                            AliThreadPool.runNow(() -> uploadPhotoArgs(activity, wvCallBackContext));
                        }
                    }else if(requestCode == PHOTO_CLIP_RC && resultCode == Activity.RESULT_OK){
                        // Crop results arriving here report uritempFile as localPath, delayed 200
                        // ms like in clipResultListener.
                        try {
                            mWebView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uritempFile));
                        } catch (Exception e) {
                            Log.e(TAG, "onResult: ",e);
                        }

                        /** 返回裁剪后的图片 **/
                        String croppedPath = uritempFile.toString();
                        JSONObject photoObj = new JSONObject();
                        photoObj.put("localPath", croppedPath);
                        JSONArray photoArray = new JSONArray();
                        photoArray.add(photoObj);
                        final HashMap<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("photos", photoArray);
                        Handler_.getInstance().postDelayed(() -> JSAPIUtil.callbackSucess(wvCallBackContext, resultMap), 200);
                    }
                }
            });
        }
    }



    /**
     * 拍照后调用
     */
    private void uploadPhotoArgs(Activity activity, WVCallBackContext callbackContext) {
        Cursor cursor = null;
        String id = null;
        // Polls the media store up to 15 times with a 200 ms sleep before each query, about 3
        // seconds in all, because the scan requested after capture may not have indexed the file
        // yet. Because it sleeps, it is started through AliThreadPool.runNow and replies through
        // Handler_.
        int mTimes = 15;

        while (mTimes-- > 0) {
            /** 防止因为获取图片比较慢，导致的返回具体路径为空 **/
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            // Matches the capture by its absolute path in the DATA column and reads its id and
            // MIME type.
            cursor = MediaStore.Images.Media.query(activity.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE},
                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{mPicFile.getAbsolutePath()}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        id = cursor.getString(0); /** 获取图片id **/
                        JSONObject itemJson = new JSONObject();
                        itemJson.put("id", id);
                        itemJson.put("originalUrl", "storage://album/" + id + "." + cursor.getString(1).substring(6)
                                + "?type=o");
                        itemJson.put("thumbnailUrl", "storage://album/" + id + "."
                                + cursor.getString(1).substring(6) + "?type=t");
                        itemJson.put("localPath", mPicFile.getAbsolutePath());
                        JSONArray photoobjArray = new JSONArray();
                        photoobjArray.add(itemJson);

                        HashMap<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("photos", photoobjArray);
                        Handler_.getInstance().post(() -> JSAPIUtil.callbackSucess(callbackContext, resultMap));
                        // Returning inside try still runs the finally, so the cursor is closed on
                        // the success path too.
                        return;
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        // When the file never appears, the reply carries only the camera output Uri as localPath,
        // with no id or storage URLs.
        JSONObject photoJson = new JSONObject();
        photoJson.put("localPath", imageUri.toString());
        JSONArray photoArray = new JSONArray();
        photoArray.add(photoJson);
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("photos", photoArray);
        Handler_.getInstance().post(() -> JSAPIUtil.callbackSucess(callbackContext, resultMap));
    }


    /**
     * Album picking needs storage permission; without it a prompt is shown and the picker opens
     * only after a grant.
     */
    private void choosePhotos(final String params, final WVCallBackContext callbackContext) {
        if (PermissionHelper.hasPermissions(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())) {
            choosePhotosNow(params, callbackContext);
        } else {
            PermissionHelper.buildPermissionTask(AppUtil.getApplication(), AliWvPermissionHelper.getStoragePermissions())
                    .setDescStr("1688需要申请文件存储权限，以便您可以正常使用相册功能。拒绝或取消授权不影响使用其他服务")
                    .setButtonColor(Color.parseColor("#FF6000"))
                    .setCancellable(true)
                    .setTaskOnPermissionGranted(() -> choosePhotosNow(params, callbackContext))
                    .setTaskOnPermissionDenied(() -> ToastUtil.showToast("未取得您的存储使用权限, 请在应用权限设置中打开权限"))
                    .execute();

        }
    }

    private void choosePhotosNow(final String params, final WVCallBackContext callbackContext) {
        // The receiver is registered once and reused, so each call only refreshes its callback,
        // crop flag and listener before launching the picker.
        if (mReceiver == null) {
            mReceiver = new PhotoChooseReceiver(callbackContext);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ADD_ARRAY");
            LocalBroadcastManager.getInstance(mWebView.getContext()).registerReceiver(mReceiver, intentFilter);
        }


        if (mReceiver != null)
            mReceiver.setWvCallBackContext(callbackContext);
        // Stored for clipResultListener, which answers a crop started from the receiver.
        mWvCallBackContext = callbackContext;

        JSONObject paramObj = JSONObject.parseObject(params);
        boolean shouldCrop = false;
        int maxSelectedCount = 9;

        if (paramObj != null) {
            if (paramObj.containsKey("shouldCrop")) {
                shouldCrop = paramObj.getBoolean("shouldCrop");
            }
            // getIntValue yields 0 when the key is missing, so the default of 9 stays; any
            // positive value replaces it.
            Integer mCount = paramObj.getIntValue("maxSelectedCount");
            if (mCount != null && mCount > 0) {
                maxSelectedCount = mCount;
            }
            // Cropping works on one image only, so shouldCrop is forced off unless exactly one
            // photo may be chosen.
            if (maxSelectedCount != 1) {
                shouldCrop = false;
            }
        }

        mReceiver.setShouldCrop(shouldCrop);
        mReceiver.setResultListener(clipResultListener);

        // Results are handled by the receiver registered above for ACTION_ADD_ARRAY; no listener
        // is attached for PHOTO_RC here.
        PhotoNav.goPhotoPickActivityWithoutCamera(mWebView.getContext(), PHOTO_RC, maxSelectedCount);
    }



    /**
     * 获取图片的uri和id等信息
     *
     */
    private JSONArray getPhotoList(Context context, ArrayList<String> locals) {

        JSONArray resultArray = new JSONArray();
        String id = null;
        Cursor cursor = null;
        for (String path : locals) {
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.MIME_TYPE},
                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);

            if (cursor != null)
            {
                try {
                    /** 不在媒体库中的图片不返回 */
                    if (cursor.moveToFirst()) {
                        id = cursor.getString(0); /** 获取图片id */
                        JSONObject photoobj = new JSONObject();
                        photoobj.put("id", id);
                        photoobj.put("originalUrl", "storage://album/" + id + "." + cursor.getString(1).substring(6)
                                + "?type=o");
                        photoobj.put("thumbnailUrl", "storage://album/" + id + "."
                                + cursor.getString(1).substring(6) + "?type=t");
                        photoobj.put("localPath", path);

                        /** 将图片信息添加到返回数组中 */
                        resultArray.add(photoobj);
                    }
                } finally {
                    // Each cursor is closed before the next query replaces it.
                    cursor.close();
                }
            }

        }

        return resultArray;
    }

    /**
     * Receives the album picker's selection as a local broadcast and answers the page, either
     * directly or after a crop. choosePhotosNow sets its callback, crop flag and listener before
     * each picker launch.
     */
    public class PhotoChooseReceiver extends BroadcastReceiver {

        private WVCallBackContext wvCallBackContext;

        public void setResultListener(AliWvContext.OnActivityResultListener resultListener) {
            this.resultListener = resultListener;
        }

        private AliWvContext.OnActivityResultListener resultListener;

        public void setWvCallBackContext(WVCallBackContext wvCallBackContext) {
            this.wvCallBackContext = wvCallBackContext;
        }

        public void setShouldCrop(boolean shouldCrop) {
            this.shouldCrop = shouldCrop;
        }

        private boolean shouldCrop = false;

        public PhotoChooseReceiver(WVCallBackContext wvCallBackContext) {
            this.wvCallBackContext = wvCallBackContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("ACTION_ADD_ARRAY")) {
                AliWvJSNativeResult result = new AliWvJSNativeResult();
                result.success = true;
                HashMap<String, Object> resultMap = new HashMap<String, Object>();
                // The picked paths arrive as a string list under KEY_PICKED_URL_ARRAY and are
                // resolved through getPhotoList.
                ArrayList<String> lists = intent.getStringArrayListExtra("KEY_PICKED_URL_ARRAY");
                JSONArray photoList = getPhotoList(context, lists);
                resultMap.put("photos", photoList);
                result.data = resultMap;
                // Without crop, the resolved photo list is sent as the reply straight away.
                if (!shouldCrop) {
                    JSAPIUtil.callbackSucess(wvCallBackContext, resultMap);
                } else {
                    if(resultListener != null){
                        AliWvContext wvContext = AliWVContextManager.get();
                        if(wvContext == null || wvContext.getActivity() == null) {
                            return;
                        }
                        // Only the first picked path is cropped, which matches choosePhotosNow
                        // allowing crop only when one photo may be chosen. The file is exposed
                        // through the FileProvider, and startPhotoZoom returns the Uri the crop is
                        // written to.
                        uritempFile = FileProvider.getUriForFile(wvContext.getActivity(),
                                wvContext.getActivity().getPackageName() + ".fileProvider", new File(lists.get(0)));
                        uritempFile = PhotoUtil.startPhotoZoom(wvContext, uritempFile, PHOTO_CLIP_RC, resultListener);
                    }
                    // Reset so that a later broadcast without a fresh choosePhotosNow call is
                    // answered directly instead of cropped.
                    shouldCrop = false;
                }
            }

        }

    }

    /**
     * Crop-result listener shared by the camera and album paths. On an OK PHOTO_CLIP_RC it scans
     * uritempFile and replies with it as the only localPath; cancelled crops and other request
     * codes produce no reply.
     */
    final AliWvContext.OnActivityResultListener clipResultListener = new AliWvContext.OnActivityResultListener() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case PHOTO_CLIP_RC:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            // A failing scan broadcast is only logged, and the reply still goes
                            // out.
                            mWebView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uritempFile));
                        } catch (Exception e) {
                            Log.e(TAG, "start MEDIA_SCANNER_SCAN_FILE:",e);
                        }

                        /** 裁剪的图片 */
                        String croppedPath = uritempFile.toString();
                        JSONObject photoObj = new JSONObject();
                        photoObj.put("localPath", croppedPath);
                        JSONArray photoArray = new JSONArray();
                        photoArray.add(photoObj);

                        final HashMap<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("photos", photoArray);

                        // The reply is posted 200 ms later through Handler_ to mWvCallBackContext,
                        // the callback stored when the crop was started.
                        Handler_.getInstance().postDelayed(() -> JSAPIUtil.callbackSucess(mWvCallBackContext, resultMap), 200);
                    }
                    break;

                default:
                    break;
            }

        }
    };
}
