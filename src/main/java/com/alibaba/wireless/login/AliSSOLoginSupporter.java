/*
 * Caches whether Taobao and Alipay single sign-on login are available and reuses the result until
 * an expiry time passes. The public checks probe on the caller's thread when the cache is unset or
 * stale. asyncUpdateSSOSupportInfo probes on a pool thread. getSSOLoginInfoAsync probes on a
 * single-thread pool but blocks its caller for up to two seconds. Every probe goes through
 * syncUpdateSSOSupportInfo under one lock, which checks the cache again so that waiting threads
 * skip a repeat probe.
 */
package com.alibaba.wireless.login;

import com.alibaba.wireless.config.AliLoginConfigManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 阿里系一键登录支撑类
 */
public class AliSSOLoginSupporter {

    static private final String TAG = "AliSSOLoginSupporter";

    private static volatile AliSSOLoginSupporter sInstance;
    private static final Object mLock = new Object();
    /**
     * Wall-clock milliseconds before which the cached flags count as fresh; 0 makes them stale at
     * once.
     */
    private volatile long mCacheExpiredTime = 0;
    /**
     * null means not yet probed, and noNeedToUpdate treats null as stale.
     */
    private volatile Boolean mAliPaySSOSupported = null;
    private volatile Boolean mTaobaoSSOSupported = null;
    /**
     * Default lifetime of 10 minutes, i.e. 600000 ms.
     */
    private static long sCacheExpiredThreshold = 10 * 60 * 1000;

    private AliSSOLoginSupporter(){}

    public static AliSSOLoginSupporter getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully constructed
        // instance.
        if (sInstance == null) {
            synchronized (AliSSOLoginSupporter.class){
                if (sInstance == null) {
                    sInstance = new AliSSOLoginSupporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * 异步更新用户是否支持SSO信息
     */
    public void asyncUpdateSSOSupportInfo() {
        AliThreadPool.instance().runTaskNow(this::syncUpdateSSOSupportInfo);
    }

    public boolean isAliPaySSOSupported() {
        // A stale cache makes this call probe on the calling thread, so it can block.
        if (!noNeedToUpdate()) {
            syncUpdateSSOSupportInfo();
        }
        return isAliPaySSOSupportedInternal();
    }

    /**
     * 判断是否支持支付宝SSO登陆
     *
     * @return true:支撑； false：无法确认
     */
    private boolean isAliPaySSOSupportedInternal() {
        // An unprobed (null) flag reads as false, meaning "cannot confirm" rather than
        // "unsupported".
        return mAliPaySSOSupported != null && mAliPaySSOSupported;
    }

    public boolean isTaobaoSSOSupported() {
        if (!noNeedToUpdate()) {
            syncUpdateSSOSupportInfo();
        }
        return isTaobaoSSOSupportedInternal();
    }

    /**
     * 判断是否支持淘宝SSO登陆
     *
     * @return true:支撑； false：无法确认
     */
    private boolean isTaobaoSSOSupportedInternal() {
        return mTaobaoSSOSupported != null && mTaobaoSSOSupported;
    }

    private void syncUpdateSSOSupportInfo() {
        synchronized (mLock) {

            Log.i(TAG, String.format("syncUpdateSSOSupportInfo: isUseAsyncSSO=%s, sCacheExpiredThreshold=%s",
                    AliLoginConfigManager.isUseAsyncSSO(), sCacheExpiredThreshold));

            // Checking again inside the lock lets threads that waited here return once the first
            // thread has filled the cache.
            if (noNeedToUpdate()) {
                Log.i(TAG, "syncUpdateSSOSupportInfo: noNeedToUpdate=true");
                return;
            }
            mTaobaoSSOSupported = SsoLogin.isSupportTBSsoV2(AppUtil.getApplication());
            // The Alipay flag is always set to false, so isAliPaySSOSupported returns false after
            // any refresh.
            mAliPaySSOSupported = false;
            // For example, a refresh at time t with the default threshold stays valid until t +
            // 600000.
            mCacheExpiredTime = System.currentTimeMillis() + sCacheExpiredThreshold;
            Log.i(TAG, String.format("syncUpdateSSOSupportInfo: " +
                    "taobaoSupported=%s, alipaySupported=%s, cacheExpiredTime=%s", mTaobaoSSOSupported, mAliPaySSOSupported, mCacheExpiredTime));
        }
    }

    public interface SSOLoginInfoListener {
        /**
         * 异步获取SSO登陆环境信息完毕
         *
         * @param taobaoSupported true:支持；false:不支持
         * @param alipaySupported true:支持；false:不支持
         */
        void onInfo(boolean taobaoSupported, boolean alipaySupported);
    }

    /**
     * 异步获取SSO登陆环境信息
     *
     * @param listener 环境信息监听器
     */
    public void getSSOLoginInfoAsync(SSOLoginInfoListener listener) {
        if (noNeedToUpdate()) {
            // noNeedToUpdate has just seen both flags non-null, and no shown code sets them back
            // to null, so unboxing them here does not meet null.
            listener.onInfo(mTaobaoSSOSupported, mAliPaySSOSupported);
            return;
        }
        // The latch is released in finally, so the waiting caller is released even if the refresh
        // throws.
        final CountDownLatch latch = new CountDownLatch(1);
        AliThreadPool.instance().runInSingleThreadPool(() -> {
            try {
                syncUpdateSSOSupportInfo();
            } catch (Exception e) {
                Log.w(TAG, "getSSOLoginInfoAsync: " + e.getMessage());
            } finally {
                latch.countDown();
            }
        });
        try {
            // The wait lasts at most 2 seconds. On timeout or interrupt the listener still gets
            // the current values, which read false if the probe has not finished.
            Log.i(TAG, "getSSOLoginInfoAsync: " + (latch.await(2, TimeUnit.SECONDS) ? "completed" : "timeout"));
        } catch (InterruptedException e) {
            Log.w(TAG, "getSSOLoginInfoAsync: " + e.getMessage());
        }
        listener.onInfo(
                isTaobaoSSOSupportedInternal(),
                isAliPaySSOSupportedInternal());
    }

    /**
     * 是否需要更新免登数据
     *
     * @return true：不需要更新； false：需要更新
     */
    private boolean noNeedToUpdate() {
        Log.i(TAG, String.format("checkNeedToUpdate. taobaoSupported=%s, alipaySupported=%s, cacheExpiredTime=%s"
                , mTaobaoSSOSupported, mAliPaySSOSupported, mCacheExpiredTime));
        // The cache is fresh only when both flags are set and now is earlier than the expiry time.
        return mAliPaySSOSupported != null && mTaobaoSSOSupported != null && (System.currentTimeMillis() < mCacheExpiredTime);
    }

    public static void setCacheExpiredThreshold(long cacheExpiredThreshold) {
        // A negative threshold is clamped to 0.
        if (cacheExpiredThreshold < 0) {
            cacheExpiredThreshold = 0;
        }
        sCacheExpiredThreshold = cacheExpiredThreshold;
        // Restarts the expiry window from now. With a threshold of 0, now < now + 0 is false, so
        // the next check probes again. Flags that are still null keep the cache stale either way.
        getInstance().mCacheExpiredTime = System.currentTimeMillis() + cacheExpiredThreshold;
    }
}
