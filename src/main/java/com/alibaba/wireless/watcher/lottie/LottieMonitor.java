/*
 * Wraps each Lottie composition loader of LottieCompositionFactory. Each call first goes through
 * checkAndSend, logs the launch status and cache key when profiling is on, and then delegates with
 * unchanged arguments. checkAndSend counts loads made while ApmWatcher.isLaunched is false. The
 * first time it sees that flag true, it reports the count once as a custom DataTrack event. The
 * counter and the upload flag are static, so all callers and threads share the count and the
 * single report for the life of the process.
 */
package com.alibaba.wireless.watcher.lottie;

import android.content.Context;
import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.watcher.ApmWatcher;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class LottieMonitor {

    private static final String TAG = "Escape.lottie";

    /**
     * Number of loads seen before launch. It stops growing once ApmWatcher.isLaunched is true, so
     * it holds only pre-launch loads.
     */
    private static final AtomicInteger sLottieCounts = new AtomicInteger(0);
    /**
     * Becomes true on the first report and is never reset, which limits the event to one per
     * process.
     */
    private static final AtomicBoolean sIsUpload = new AtomicBoolean(false);

    /**
     * Example: three loads before launch raise the counter to 3. The first load after launch wins
     * the compareAndSet and sends "3", and every later load returns at the compareAndSet check.
     */
    private static void checkAndSend() {
        if (!ApmWatcher.isLaunched) {
            sLottieCounts.incrementAndGet();
        }

        // While not launched nothing is sent; only calls made after launch go on to the upload
        // check.
        if (!ApmWatcher.isLaunched) {
            return;
        }

        // compareAndSet lets exactly one thread through even when several loads arrive at once
        // after launch.
        if (!sIsUpload.compareAndSet(false, true)) {
            return;
        }

        // The count is sent in string form as the event's second argument, with no extra
        // properties.
        DataTrack.getInstance().customEvent(TAG, String.valueOf(sLottieCounts.get()), null);
    }

    /**
     * Asynchronous network load. The count and the log happen on the calling thread before the
     * task is created, and the task Lottie returns is passed back as is.
     */
    public static LottieTask<LottieComposition> fromUrl(final Context context, final String url, final String cacheKey) {
        checkAndSend();

        // The string concatenation for the log only runs when profiling is enabled.
        if (Global.isProfEnable()) {
            Log.d(TAG, "fromUrl: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromUrl(context, url, cacheKey);
    }

    /**
     * Synchronous variant that returns the finished result, so the caller waits for the whole
     * fetch and parse.
     */
    public static LottieResult<LottieComposition> fromUrlSync(
            Context context, String url, String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromUrlSync: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromUrlSync(context, url, cacheKey);
    }

    public static LottieTask<LottieComposition> fromAsset(
            Context context, final String fileName, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromAsset: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromAsset(context, fileName, cacheKey);
    }

    public static LottieResult<LottieComposition> fromAssetSync(
            Context context, String fileName, String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromAssetSync: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromAssetSync(context, fileName, cacheKey);
    }

    public static LottieTask<LottieComposition> fromRawRes(
            Context context, final int rawRes, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromRawRes: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromRawRes(context, rawRes, cacheKey);
    }

    public static LottieResult<LottieComposition> fromRawResSync(
            Context context, int rawRes, String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromRawResSync: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromRawResSync(context, rawRes, cacheKey);
    }

    /**
     * The stream, JSONObject, string and reader loaders follow the same order: count, log,
     * delegate. The stream and reader are handed straight to Lottie without being read here.
     */
    public static LottieTask<LottieComposition> fromJsonInputStream(final InputStream stream, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromJsonInputStream: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromJsonInputStream(stream, cacheKey);
    }

    public static LottieTask<LottieComposition> fromJson(final JSONObject json, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromJson: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromJson(json, cacheKey);
    }

    public static LottieTask<LottieComposition> fromJsonString(final String json, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromJsonString: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromJsonString(json, cacheKey);
    }

    public static LottieTask<LottieComposition> fromJsonReader(final JsonReader reader, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromJsonReader: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromJsonReader(reader, cacheKey);
    }

    public static LottieTask<LottieComposition> fromZipStream(
            Context context, final ZipInputStream inputStream, final String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromZipStream: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromZipStream(context, inputStream, cacheKey);
    }

    public static LottieResult<LottieComposition> fromJsonReaderSync(JsonReader reader, String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromJsonReaderSync: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromJsonReaderSync(reader, cacheKey);
    }

    /**
     * Like the others, this call is counted even if Lottie later fails to parse the zip, because
     * checkAndSend runs before delegation.
     */
    public static LottieResult<LottieComposition> fromZipStreamSync(Context context, ZipInputStream inputStream, String cacheKey) {
        checkAndSend();

        if (Global.isProfEnable()) {
            Log.d(TAG, "fromZipStreamSync: launchStatus = " + ApmWatcher.getStatusStr() + ", cacheKey = " + cacheKey);
        }

        return LottieCompositionFactory.fromZipStreamSync(context, inputStream, cacheKey);
    }
}
