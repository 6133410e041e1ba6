package com.alibaba.wireless.image.phenix.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.ali.alihadeviceevaluator.AliHardware;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageLoadedListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.ImageServiceUtil;
import com.alibaba.wireless.image.phenix.spy.AliFormatLog;
import com.alibaba.wireless.image.phenix.stat.AliNetworkAnalyzer;
import com.alibaba.wireless.image.phenix.view.PhenixImageView;
import com.alibaba.wireless.image.quality.AliImageQualityStrategy;
import com.alibaba.wireless.image.quality.IImageQualityStrategy;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.alibaba.wireless.image.quality.ImageDBMgr;
import com.alibaba.wireless.net.https.Https;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.HttpsUtil;
import com.alibaba.wireless.util.OrangeConfigWrapper;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.decoder.GifDecoder;
import com.taobao.pexode.decoder.WebPDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.rxm.common.RxModel4Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ImageServiceSupportByPhenix extends LazyInitService implements ImageService {
    private static final String TAG = "ImageServiceSupportByPhenix";
    /**
     * Written from a background task started in doLazyInit, based on the device level; it stays
     * false until that task has run.
     */
    public static boolean sImageAnimEnable;

    /**
     * Callback for the header-aware asyncDownloadImageData; it receives the body bytes, a success
     * flag and the response headers, which may be null on failure.
     */
    public static interface ImageHeaderListener {
        public void onResponse(byte[] result, boolean success, Map<String, List<String>> headerMap);
    }

    /**
     * Starts false; initPhenix sets it true for debuggable apps and changeLogDebug overwrites it;
     * within this class only isLogDebug reads it.
     */
    private boolean logDebug;

    /**
     * Screen size in pixels, captured in doLazyInit; it is used when a plain ImageView has no
     * usable size, and stays 0 until lazy init runs.
     */
    private int defaultWidth;
    private int defaultHeight;

    private Context context;

    /**
     * Created in doLazyInit; every download, optimizeUrl and strategy setter dereferences it, so
     * those calls depend on lazy init having run first.
     */
    public IImageQualityStrategy strategy;
    private static final String ORANGE_CONFIG = "1688_android_ux_config";

    {
        logDebug = false;
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        // Only stores the context; doLazyInit falls back to the application from AppUtil when this
        // was never called or was given null.
        this.context = context;
    }

    public void bindImage(ImageView imageView, String url) {
        // Passing 0 for both sizes makes the full bindImage take the size from the view itself.
        bindImage(imageView, url, 0, 0);
    }

    @Override
    public void bindImage(ImageView imageView, String url, int errorResourceId, int width, int height) {
        // Like the other short overloads, this builds a strategy config named "default" and
        // delegates to the six-argument bindImage.
        bindImage(imageView, ImageStrategyConfig.newBuilderWithName("default").build(), url, errorResourceId, width, height);
    }

    @Override
    public void bindImage(ImageView imageView, String originImageUrl, int width, int height) {
        bindImage(imageView, ImageStrategyConfig.newBuilderWithName("default").build(), originImageUrl, 0, width, height);
    }

    @Override
    @Deprecated
    public void bindImage(ImageView imageView, String url, int width, int height,
                          ImageLoadedListener listner) {
        // The listener argument is not forwarded to the six-argument bindImage.
        bindImage(imageView, ImageStrategyConfig.newBuilderWithName("default").build(), url, 0, width, height);
    }

    /**
     *
     * @param imageView 展示图片的控件
     * @param strategyConfig 图片策略
     * @param originImageUrl 图片地址
     * @param errorResourceId 失败时展示的图片
     * @param width 想要展示的图片宽度
     * @param height 想要展示的图片高度
     */
    @Override
    public void bindImage(ImageView imageView, ImageStrategyConfig strategyConfig, String originImageUrl, int errorResourceId, int width, int height) {
        // Steps run in order: view check, URL rewrite, config fallback, size resolution, then one
        // of two loading paths; an empty URL at either check ends the call without touching the
        // view.
        if (!checkImageView(imageView, originImageUrl)) {
            return;
        }

        if (TextUtils.isEmpty(originImageUrl)) {
            return;
        }

        originImageUrl = changeUrl(originImageUrl);

        if (TextUtils.isEmpty(originImageUrl)) {
            return;
        }

        // 如果ImageStrategyConfig为空，则创建默认的配置
        if (strategyConfig == null) {
            // This fallback passes a second name, "404", unlike the "default" configs built by the
            // short overloads.
            strategyConfig = ImageStrategyConfig.newBuilderWithName("default", "404").build();
        }

        int viewWidth = width;
        int viewHeight = height;
        // 如果width = 0，并且height =0, 则取控件的宽高
        if (width == 0 && height == 0) {
            // This runs only when both sizes are 0; if just one is 0, the caller's values are kept
            // here, and the plain-view path later replaces both.
            viewWidth = ImageServiceUtil.getImageViewWidth(imageView);
            viewHeight = ImageServiceUtil.getImageViewHeight(imageView);
        }

        // A TUrlImageView is given the config so that its own loading uses the same strategy.
        if (imageView instanceof TUrlImageView) {
            ((TUrlImageView) imageView).setStrategyConfig(strategyConfig);
        }

        if (imageView instanceof PhenixImageView) {
            PhenixImageView phenixImageView = (PhenixImageView) imageView;
            // 设置base-url
            phenixImageView.setBaseUrl(originImageUrl);

            // 如果viewWidth和viewHeight都为0，则只设置原始URL，走PhenixImageView的快速加载
            if ((viewWidth == 0 && viewHeight == 0)) {
                // The view gets the unoptimized URL, with no strategy rewrite and no size.
                phenixImageView.setOriginImageUrl(originImageUrl);
            } else {
                // 设置url，图片加载跟随PhenixImageView的变化而变化
                String imageUrl = this.optimizeUrl(originImageUrl, strategyConfig, viewWidth, viewHeight, imageView);
                phenixImageView.setImageUrl(imageUrl, viewWidth, viewHeight);
            }

            return;
        }

        if (Global.isDebug()) {
            Log.d(TAG, "图片请使用pheniximageview标签, url = " + originImageUrl);
        }

        // 如果viewWidth==0，或者viewHeight==0，则使用屏幕宽高
        if (viewWidth == 0 || viewHeight == 0) {
            // Example: width 300 and height 0 becomes the full screen size, such as 1080 by 2340,
            // not 300 by some height.
            viewWidth = defaultWidth;
            viewHeight = defaultHeight;
        }
        String imageUrl = this.optimizeUrl(originImageUrl, strategyConfig, viewWidth, viewHeight, imageView);
        PhenixCreator creator = Phenix.instance().load(imageUrl);
        // A resource id of 0 or less means no error image is set.
        if(errorResourceId > 0){
            creator.error(errorResourceId);
        }
         if(strategyConfig!=null){
            // A non-empty string biz id is preferred; otherwise the numeric biz id is sent as text
            // under the "bundle_biz_code" loader extra.
            String bizIdStr= strategyConfig.getBizIdStr();
            if(TextUtils.isEmpty(bizIdStr)){
                bizIdStr = String.valueOf(strategyConfig.getBizId());
            }
            creator.addLoaderExtra("bundle_biz_code",bizIdStr) ;
        }
        // The resolved size is passed as the target size of the request.
        creator.into(imageView, viewWidth, viewHeight);
    }

    /**
     * Returns false and logs the URL when the view, its context or its application context is
     * null, so bindImage stops before any loading.
     */
    private boolean checkImageView(ImageView imageView, String url) {
        if (imageView == null) {
            Log.e(TAG, "view 为null！  url: " + url);
            return false;
        } else if (imageView.getContext() == null) {
            Log.e(TAG, "view 的 Context 为 null   url: " + url);
            return false;
        } else if (imageView.getContext().getApplicationContext() == null) {
            Log.e(TAG, "view 的ApplicationContext 为 null   url:  " + url);
            return false;
        }

        return true;
    }

    public byte[] syncDownloadImageData(String url) {
        return syncDownloadImageData(url, 0, 0);
    }

    @Override
    public byte[] syncDownloadImageData(String originUrl, int width, int height) {
        // An empty URL returns an empty array, while a non-200 response or an IOException makes
        // the method return null through BlockRequest.getData.
        if (TextUtils.isEmpty(originUrl)) {
            return new byte[0];
        }

        // 是否需要进行图片优化
        String imageUrl = strategy.decideUrl(originUrl, width, height);

        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;

        // 阻塞 Request
        BlockRequest blockRequest = new BlockRequest();

        HttpURLConnection conn = Https.getDefaultHttpsURLConnection(imageUrl, null, Https.Method.GET);
        baos = new ByteArrayOutputStream();
        try {
            // If an IOException is thrown here, nothing is queued and getData waits its full
            // 3-second timeout before returning null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                int len = 0;
                // The body is copied in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                byte[] data = baos.toByteArray();
                blockRequest.setData(data);
            } else {
                blockRequest.setData(new byte[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The connection is released on every path, including after an IOException.
            conn.disconnect();
        }

        return blockRequest.getData();
    }

    @Override
    public Bitmap syncDownloadBitmap(String url) {
        return syncDownloadBitmap(url, 0, 0);
    }

    /**
     * 同步加载 Bitmap
     */
    @Override
    public Bitmap syncDownloadBitmap(String imageUrl, int width, int height) {
        // Null or empty data means a failed download, reported as null; decodeByteArray itself
        // also returns null for bytes it cannot decode.
        byte[] data = syncDownloadImageData(imageUrl, width, height);
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public void asynDownloadImageData(String url) {
        asynDownloadImageData(url, 0, 0);
    }

    @Override
    public void asynDownloadImageData(String originUrl, int width, int height) {
        asynDownloadImageData(originUrl, width, height, null);
    }

    @Override
    public void asynDownloadImageData(String url, final ImageDataListener imageDataListener) {
        asynDownloadImageData(url, 0, 0, imageDataListener);
    }

    /**
     * Starts a new thread on every call. The listener runs on that thread, and an IOException is
     * reported to it as a failure.
     */
    public void asynDownloadImageData(String originUrl, int width, int height, final ImageDataListener imageDataListener) {
        // An empty URL reports failure at once on the caller's thread; otherwise the URL is
        // scheme-fixed and optimized on the caller's thread before the worker thread starts.
        if (!TextUtils.isEmpty(originUrl)) {
            originUrl = HttpsUtil.fixUrlSchema(originUrl);

            // 是否需要进行图片优化
            final String finalUrl = strategy.decideUrl(originUrl, width, height);

            // Each call creates one unpooled thread, and the listener runs on it, not on the UI
            // thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    InputStream inputStream = null;
                    ByteArrayOutputStream baos = null;
                    HttpURLConnection conn = Https.getDefaultHttpsURLConnection(finalUrl, null, Https.Method.GET);

                    baos = new ByteArrayOutputStream();
                    try {
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inputStream = conn.getInputStream();
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = inputStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }

                            byte[] data = baos.toByteArray();
                            if (imageDataListener != null) {
                                imageDataListener.onResponse(data, true);
                            }
                        } else {
                            if (imageDataListener != null) {
                                // Non-200 responses report an empty array with false, never null.
                                imageDataListener.onResponse(new byte[0], false);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (imageDataListener != null) {
                            imageDataListener.onResponse(new byte[0], false);
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        conn.disconnect();
                    }
                }
            }).start();
        } else {
            if (imageDataListener != null) {
                imageDataListener.onResponse(new byte[0], false);
            }
        }
    }

    /**
     * Success requires status 200 plus non-null data and headers. Any other outcome reports
     * failure along with whatever headers were read, which may be null.
     */
    public void asyncDownloadImageData(String originUrl, int width, int height, final ImageHeaderListener imageHeaderListener) {
        // Same flow as asynDownloadImageData, except that headers are captured before the status
        // decides success.
        if (!TextUtils.isEmpty(originUrl)) {
            originUrl = HttpsUtil.fixUrlSchema(originUrl);

            // 是否需要进行图片优化
            final String finalUrl = strategy.decideUrl(originUrl, width, height);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    InputStream inputStream = null;
                    ByteArrayOutputStream baos = null;
                    HttpURLConnection conn = Https.getDefaultHttpsURLConnection(finalUrl, null, Https.Method.GET);
                    // Stays null if getResponseCode or getHeaderFields throws, so the failure
                    // callback can pass null headers.
                    Map<String, List<String>> headersMap = null;
                    baos = new ByteArrayOutputStream();
                    try {
                        int responseCode = conn.getResponseCode();
                        headersMap = conn.getHeaderFields();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            inputStream = conn.getInputStream();
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            while ((len = inputStream.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }

                            byte[] data = baos.toByteArray();
                            // The success callback needs a listener, data and headers; if headers
                            // are null, the code falls through to report failure with the bytes
                            // discarded.
                            if (imageHeaderListener != null && data != null && headersMap != null) {
                                imageHeaderListener.onResponse(data, true, headersMap);
                                // Returning inside try still runs the finally block, so the stream
                                // and connection are closed after success too.
                                return;
                            }
                        }
                        if (imageHeaderListener != null) {
                            imageHeaderListener.onResponse(new byte[0], false, headersMap);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (imageHeaderListener != null) {
                            imageHeaderListener.onResponse(new byte[0], false, headersMap);
                        }
                    } finally {
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        conn.disconnect();
                    }
                }
            }).start();
        } else {
            if (imageHeaderListener != null) {
                // An empty URL reports failure synchronously with null headers.
                imageHeaderListener.onResponse(new byte[0], false, null);
            }
        }
    }

    @Override
    public void setStrategyMode(int strategyMode) {
        // Delegates to the strategy, so it needs doLazyInit to have run.
        this.strategy.setStrategyMode(strategyMode);
    }

    @Override
    public void setStragegyConfig(ImageConfig imageConfig) {
        if (imageConfig == null) {
            // A null config is replaced by a new ImageConfig, so the strategy never receives null
            // here.
            imageConfig = new ImageConfig();
        }
        this.strategy.setStragegyConfig(imageConfig);
    }

    @Override
    public ImageConfig getStrategyConfig() {
        return this.strategy.getStrategyConfig();
    }

    @Override
    public String optimizeUrl(String originUrl, int width, int height, ImageView imageView) {
        return this.optimizeUrl(originUrl, null, width, height, imageView);
    }

    @Override
    public String optimizeUrl(String originUrl, ImageStrategyConfig imageStrategyConfig, int width, int height, ImageView imageView) {
        // Local schemes (file, content, asset, res) are returned unchanged, and the view's tag is
        // left alone.
        if (originUrl.startsWith("file://") || originUrl.startsWith("content://") || originUrl.startsWith("asset://") || originUrl.startsWith("res://")) {
            return originUrl;
        }

        // As in bindImage, a 0 by 0 size falls back to the view's size; a partly zero size is
        // passed to the strategy as is.
        if (width == 0 && height == 0) {
            width = ImageServiceUtil.getImageViewWidth(imageView);
            height = ImageServiceUtil.getImageViewHeight(imageView);
        }

        // The scheme is fixed before the strategy decides and the HTTPS scheme is applied to its
        // result; an empty strategy result makes the method return null.
        String fixedUrl = HttpsUtil.fixUrlSchema(originUrl);

        String imageUrl = strategy.decideUrl(fixedUrl, width, height, imageStrategyConfig);

        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        imageUrl = HttpsUtil.fixHttpsScheme(imageUrl);

        // The tag holds the caller's URL as given, before any scheme fix; imageView is
        // dereferenced here, so a null view fails on this path.
        imageView.setTag(originUrl);

        return imageUrl;
    }


    //初始化图片框架
    public void doLazyInit() {
        // The order matters: context fallback, screen size, stored config, and strategy creation
        // before setStragegyConfig, which dereferences the strategy, then Phenix setup.
        if (context == null) {
            this.context = AppUtil.getApplication();
        }
        defaultHeight = context.getResources().getDisplayMetrics().heightPixels;
        defaultWidth = context.getResources().getDisplayMetrics().widthPixels;

        ImageConfig imageConfig = ImageDBMgr.getStrategyData();

        strategy = new AliImageQualityStrategy();
        setStragegyConfig(imageConfig);

        initPhenix(this.context);

        // The device level is read off the calling thread; a level of 1 or lower enables image
        // animation, and any higher level disables it.
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                int deviceLevel = AliHardware.getDeviceLevel();
                if (deviceLevel <= 1) {
                    sImageAnimEnable = true;
                } else {
                    sImageAnimEnable = false;
                }
            }
        });
    }


    /**
     * Expects an Application instance, since it is cast to Application for the strategy business
     * and the activity callback.
     */
    private void initPhenix(final Context appContext) {
        // set formatter
        UnitedLog.setFormatLog(new AliFormatLog());

        // set log level
        boolean isDebug = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            // A debuggable build gets minimum level 4 and logDebug true; changeLogDebug can later
            // replace this level.
            UnitedLog.setMinLevel(4);
            logDebug = true;
        } else {
            UnitedLog.setMinLevel(5);//正式包，提高日志输出级别
        }

        // Phenix is bound to the context before its loader, cache and scheduler are set up, and
        // build() comes only after all flags are set.
        Phenix.instance().with(appContext);
        Phenix.instance().skipGenericTypeCheck(true);

        TBNetwork4Phenix.setupHttpLoader(appContext);
        //不加traceid
        TBNetwork4Phenix.setUserAgentAddTraceId(false);
        Alivfs4Phenix.setupDiskCache();
        TBScheduler4Phenix.setupScheduler(true);
        Phenix.instance().usePostFrontUI(true);
        Log.d("HomeApmMonitor", "open phenix usePostFrontUI");
        RxModel4Phenix.setUsePostAtFront(true);

        // At launch state 4, which its own comment marks as launch completed, post-at-front is
        // switched off; on devices of level 2, normal UI posting is also switched on.
        ApmManager.addAppLaunchListener(new Apm.OnAppLaunchListener() {
            @Override
            public void onLaunchChanged(int lastStat, int curStat) {

                if (curStat == 4) {
                    //应用启动完成
                    Log.d("HomeApmMonitor", " LAUNCH_COMPLETED");
                    RxModel4Phenix.setUsePostAtFront(false);//关闭前后台的使用，使用全局的useNormalPostUI
                    UnitedLog.e("TBCompat4Phenix", "apm launch completed");
                    if (AliHardware.getDeviceLevel() == 2) {
                        RxModel4Phenix.setUseNormalPostUI(true);
                    }
                }
            }
        });
        Phenix.instance().useNewThreadModel(true);
        StatMonitor4Phenix.mIsUseNewThreadModel = true;
        RxModel4Phenix.setUseNewThread(true);
        TBNetwork4Phenix.setUseNewThread(true);
        // The memory cache size may be adjusted only on API 23 or later in a 64-bit process.
        if (Build.VERSION.SDK_INT >= 23 && android.os.Process.is64Bit()) {
            Phenix.instance().allowAdjustMemCacheSize(true);
            UnitedLog.e("TBCompat4Phenix", "image_mem_cache_size=%d", 1);
        }

        Phenix.instance().build();

        Pexode.installDecoder(new APngDecoder());
        Pexode.installDecoder(new WebPDecoder());
        Pexode.installDecoder(new GifDecoder());

        // The bytes pool comes from the already-built Phenix instance, so this must follow
        // build().
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(appContext);

        StatMonitor4Phenix.setupFlowMonitor(appContext, new AliNetworkAnalyzer(), 20, 512 * 1024);
        TBNetwork4Phenix.setupQualityChangedMonitor();

        // WebP support, needing both plain and alpha WebP, is computed once here and captured by
        // isSupportWebP below.
        final boolean isSuportWebP = Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);

        ImageInitBusinss.newInstance((Application) appContext, new IImageStrategySupport() {
            @Override
            public String getConfigString(String namespace, String key, String defaultValue) {
                return OrangeConfigWrapper.getInstance().getConfig(namespace, key, defaultValue);
            }

            @Override
            public boolean isSupportWebP() {
                return isSuportWebP;
            }

            @Override
            public boolean isNetworkSlow() {
                // Only the Slow speed counts as slow; any other value returns false.
                NetworkSpeed networkSpeed = Monitor.getNetworkSpeed();
                if (networkSpeed == NetworkSpeed.Slow) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        //orange 监控
        String[] imageOrange = new String[]{"android_image_strategy_config"};
        // Updates to the image strategy namespace make ImageInitBusinss reload its configs; other
        // namespaces are ignored.
        OrangeConfig.getInstance().registerListener(imageOrange, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                if ("android_image_strategy_config".equals(s)) {
                    ImageInitBusinss.getInstance().notifyConfigsChange();
                }
            }
        }, true);

        Application application = (Application) appContext;
        TUrlImageView.registerActivityCallback(application);

    }


    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void bindImageWithoutStrategy(ImageView imageView, String imageUrl) {
        bindImageWithoutStrategy(imageView, imageUrl, 0, 0);
    }

    @Override
    public void bindImageWithoutStrategy(ImageView imageView, String imageUrl, int widht, int height) {
        // No view check, changeUrl or optimizeUrl runs here, so the URL is loaded exactly as
        // given.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        int viewWidth = widht;
        int viewHeight = height;

        // 如果width = 0，并且height =0, 则取控件的宽高
        if (widht == 0 && height == 0) {
            // When both sizes are 0, the view's size is used, and the screen size is used only if
            // that is also 0 by 0.
            viewWidth = ImageServiceUtil.getImageViewWidth(imageView);
            viewHeight = ImageServiceUtil.getImageViewHeight(imageView);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (imageView instanceof PhenixImageView) {
            PhenixImageView phenixImageView = (PhenixImageView) imageView;
            // 设置url，图片加载跟随PhenixImageView的变化而变化
            phenixImageView.setImageUrl(imageUrl);
        } else {
            if (Global.isDebug()) {
                Log.d(TAG, "图片请使用pheniximageview标签，url = " + imageUrl);
            }

            if (viewWidth == 0 && viewHeight == 0) {
                Phenix.instance().load(imageUrl).into(imageView, defaultWidth, defaultHeight);
            } else {
                // A partly zero size passes through: width 200 and height 0 loads at 200 by 0,
                // whereas bindImage would switch to the screen size.
                Phenix.instance().load(imageUrl).into(imageView, viewWidth, viewHeight);
            }
        }
    }

    /**
     * 阻塞式请求
     */
    private static class BlockRequest {
        /**
         * Holds one result in a queue of capacity 1; a second offer is dropped, and getData waits
         * at most TIMEOUT seconds.
         */
        private static final long TIMEOUT = 3;

        private final LinkedBlockingQueue<byte[]> queue;

        public BlockRequest() {
            queue = new LinkedBlockingQueue<byte[]>(1);
        }


        public void setData(byte[] data) {
            queue.offer(data);
        }

        public byte[] getData() {
            byte[] data = null;
            try {
                // A timeout or an interrupt leaves data null; the interrupt is only logged and the
                // flag is not restored.
                data = queue.poll(TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "", e);
            }

            // Empty arrays are turned into null, so callers see a single value for no data.
            if (data == null || data.length == 0) {
                data = null;
            }

            return data;
        }
    }

    private byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public String changeUrl(String url) {
        if (url.startsWith("res://")) {
            //检查一下数据是否为数字
            String resId = url.substring(url.lastIndexOf('/') + 1);
            try {
                url = SchemeInfo.wrapRes(Integer.parseInt(resId));
            } catch (NumberFormatException e) {
            }
        }
        return url;
    }


    /**
     * 改变图片框架的log 日志，调试的时候方便查看日志。
     */
    public void changeLogDebug(boolean isLogDebug) {
        // Debug mode sets the minimum level to 3 and non-debug mode to 6, overriding the 4 or 5
        // set in initPhenix.
        this.logDebug = isLogDebug;
        if (logDebug == true) {
            UnitedLog.setMinLevel(3);
        } else {
            UnitedLog.setMinLevel(6);
        }
    }

    /**
     * 返回当前图片框架log的日志。
     */
    public boolean isLogDebug() {
        return logDebug;
    }

    @Deprecated
    public void setBigPicReport(boolean valid) {
    }
}
