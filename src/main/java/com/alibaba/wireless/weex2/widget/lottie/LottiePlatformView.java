/*
 * Hosts a Lottie animation in a frame layout that is handed to the Weex platform view system.
 * Props set before onCreated decide what it loads (the networkBundle URL, or else the rawBundle
 * JSON) and how it repeats. reload parses new options and loads new JSON through the same loaded
 * listener. That listener plays the composition at once, unless an image asset has no bitmap and
 * an http file name; then a pool thread downloads, resizes and caches those bitmaps before
 * setComposition and play are posted through Handler_. Each end of play fires "complete", and with
 * segments set the view then loops between the segment frames.
 */
package com.alibaba.wireless.weex2.widget.lottie;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.Handler_;
import com.taobao.android.weex_framework.platform.JSMethod;
import com.taobao.android.weex_framework.platform.WXComponentProp;

import io.unicorn.plugin.platform.WeexPlatformView;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class LottiePlatformView extends WeexPlatformView {

    public final static String TAG = "LottiePlatformView";

    /**
     * Total number of plays: the view gets mRepeatCount - 1 repeats, so the default 1 plays once
     * and 0 gives -1, the same value as LottieDrawable.INFINITE.
     */
    private int mRepeatCount = 1;
    private FrameLayout mRootView;

    private boolean repeat = false;
    private int minFrame;
    private int maxFrame;
    /**
     * Set true only by setSegments, for a two-element array with 0 < min < max. When true, repeat
     * is ignored and onAnimationEnd takes over the looping.
     */
    private boolean hasSegments = false;


    private String networkBundle;

    private String rawBundle;

    private SafeLottieAnimationView lottieAnimationView;

    private ImageService imageService;


    private LottieListener<LottieComposition> loadedListener;


    public LottiePlatformView(Context context, int i) {
        super(context, i);
        mRootView = new FrameLayout(context);
        imageService = ServiceManager.get(ImageService.class);
    }

    @WXComponentProp(name = "networkBundle")
    public void setNetworkBundle(String networkBundle) {
        this.networkBundle = networkBundle;
    }

    @WXComponentProp(name = "rawBundle")
    public void setRawBundle(String rawBundle) {
        this.rawBundle = rawBundle;
    }

    @WXComponentProp(name = "repeatCount")
    public void setRepeatCount(int repeatCount) {
        this.mRepeatCount=repeatCount;
    }

    @WXComponentProp(name = "repeat")
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    @WXComponentProp(name = "segments")
    public void setSegments(String params) {
        try {
            JSONArray arr = JSON.parseArray(params);
            if (arr.size() == 2) {
                minFrame = arr.getIntValue(0);
                maxFrame = arr.getIntValue(1);
                if (minFrame > 0 && maxFrame > minFrame) {
                    hasSegments = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasSegments = false;
        }
    }

    @JSMethod
    public void reload(String rawBundle, boolean repeat, String segments) {
        setRepeat(repeat);
        setSegments(segments);
        if (repeat && !hasSegments) {
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        } else {
            lottieAnimationView.setRepeatCount(mRepeatCount - 1);
        }
        // Passes null as the cache key, so each reload parses the string again.
        LottieCompositionFactory.fromJsonInputStream(new ByteArrayInputStream(rawBundle.getBytes()), null).addListener(loadedListener);
    }

    /**
     * Static, so all instances share it. It is keyed by image URL and holds at most 5 entries,
     * because sizeOf is not overridden and each bitmap counts as one.
     */
    private static final LruCache<String,Bitmap> BITMAP_CACHE  =new LruCache<>(5);

    @Override
    protected void onCreated() {
        // The view and listener are built only once; a later onCreated call keeps them and only
        // logs.
        if (lottieAnimationView == null) {
            lottieAnimationView = new SafeLottieAnimationView(getContext());
            loadedListener = new LottieListener<LottieComposition>() {
                @Override
                public void onResult(final LottieComposition lottieComposition) {
                    // With no image map there is nothing to fetch, so the composition plays
                    // straight away.
                    final Map<String,LottieImageAsset> bitmapMap = lottieComposition.getImages();
                    if (bitmapMap==null){
                        lottieAnimationView.setComposition(lottieComposition);
                        lottieAnimationView.playAnimation();
                        return;
                    }
                    // 遍历图片列表，是否需要从网络加载图片
                    boolean needLoadUrl = false;
                    // This scan only decides whether the pool trip is needed. Assets that already
                    // have a bitmap, or whose names are not http (such as data URIs), are left to
                    // SafeLottieAnimationView's image delegate.
                    for (String key:bitmapMap.keySet()){
                        LottieImageAsset asset=bitmapMap.get(key);
                        if (asset!=null&&asset.getBitmap()==null&&asset.getFileName().startsWith("http")){
                            needLoadUrl=true;
                            break;
                        }
                    }
                    if (!needLoadUrl){
                        lottieAnimationView.setComposition(lottieComposition);
                        lottieAnimationView.playAnimation();
                        return;
                    }
                    // syncDownloadBitmap blocks, so downloads run on the pool. The composition is
                    // set only after every asset has been visited, so the first frame draws with
                    // the fetched bitmaps. A failed download leaves that asset's bitmap null.
                    AliThreadPool.runNow(new Runnable() {
                        @Override
                        public void run() {
                            for (String key:bitmapMap.keySet()){
                                LottieImageAsset asset=bitmapMap.get(key);
                                if (asset!=null&&asset.getBitmap()==null&&asset.getFileName().startsWith("http")){
                                    Bitmap bitmap;
                                    String url=asset.getFileName();
                                    // Cached bitmaps were resized before they were stored, so a
                                    // hit is used as is.
                                    if (BITMAP_CACHE.get(url)!=null){
                                        bitmap=BITMAP_CACHE.get(url);
                                    }else{
                                        bitmap= imageService.syncDownloadBitmap(asset.getFileName());
                                        if (bitmap!=null){
                                            // resize may recycle the downloaded original, so only
                                            // the returned bitmap is cached and assigned.
                                            bitmap= SafeLottieAnimationView.resize(bitmap,asset);
                                            BITMAP_CACHE.put(url,bitmap);
                                        }
                                    }
                                    asset.setBitmap(bitmap);
                                }
                            }
                            // Posted through Handler_ so the view is touched from that handler's
                            // thread, not from the pool thread.
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    lottieAnimationView.setComposition(lottieComposition);
                                    lottieAnimationView.playAnimation();
                                }
                            });
                        }
                    });
                }
            };
            // networkBundle wins when both are set; if neither is set, nothing loads and the view
            // stays empty.
            if (!TextUtils.isEmpty(networkBundle)) {
                LottieCompositionFactory.fromUrl(getContext(), networkBundle).addListener(loadedListener);
            } else if (!TextUtils.isEmpty(rawBundle)) {
                LottieCompositionFactory.fromJsonInputStream(new ByteArrayInputStream(rawBundle.getBytes()), null).addListener(loadedListener);
            }
            // Applied now, while the load above finishes later, so the first play already uses
            // this count.
            if (repeat && !hasSegments) {
                lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            } else {
                lottieAnimationView.setRepeatCount(mRepeatCount - 1);
            }
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Fires on every end of play. An INFINITE repeat count never ends on its own.
                    fireEvent("complete", null);
                    //播放分段动画时，监听每次播放结束，然后设置播放的起止结束帧
                    if (hasSegments) {
                        // After the first full play ends, the view loops endlessly over the
                        // segment. For example, "[10,60]" plays the whole animation once, then
                        // frames 10 to 60 forever.
                        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                        lottieAnimationView.setMinAndMaxFrame(minFrame, maxFrame);
                        lottieAnimationView.playAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // mRootView is what getView returns, so the animation shows only through this child.
            mRootView.addView(lottieAnimationView);
        } else {
            Log.e(TAG, "src is empty");

        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        mRootView.removeView(lottieAnimationView);
        // Listeners are removed after cancelling, so later animator events from this disposed view
        // no longer fire "complete" or restart a segment.
        if (lottieAnimationView != null && lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        if (lottieAnimationView != null) {
            lottieAnimationView.removeAllAnimatorListeners();
        }
    }
}
