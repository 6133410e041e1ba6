/*
 * Queues video ids for background pre-download and feeds them one at a time to
 * DWPreDownloadManager. putVideoId pushes new ids onto a pending deque. preload pops one, starts
 * its download, and calls itself again from onFinish until the deque is empty. A second, bounded
 * deque remembers ids whose download has started, so they are not queued or fetched again. The
 * isPreloading flag allows only one download between a start and its onFinish.
 */
package com.taobao.taolive.sdk.ui.component.dw;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.avplayer.DWPreDownloadManager;
import com.taobao.mediaplay.IPreDownloadListener;
import com.taobao.taobaoavsdk.cache.PlayerEnvironment;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;

public class DWPreloadManager {
    private static final String TAG = "DWPreloadManager";
    /**
     * putPreloadedVideoId trims only when the size is already above this value, before adding. The
     * remembered list therefore grows to 21 entries: at size 20 nothing is removed and the add
     * makes 21; at 21 one is removed and the add restores 21.
     */
    private static final int MAX_SAVED_PRELOADED_SIZE = 20;
    private static DWPreloadManager mInstance = null;
    /**
     * Set just before a download starts and cleared in onFinish. While it is set, preload returns
     * at its first guard.
     */
    private boolean isPreloading = false;
    private Deque<String> mPreloadStack;
    private Deque<String> mPreloadedList;

    public static DWPreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (DWPreloadManager.class) {
                if (mInstance == null) {
                    mInstance = new DWPreloadManager();
                }
            }
        }
        return mInstance;
    }

    public DWPreloadManager() {
        mPreloadStack = new LinkedList<>();
        mPreloadedList = new LinkedList<>();
    }

    public void putVideoId(String videoId) {
        // An id is dropped if it is pending or has already started. Each contains call walks the
        // whole LinkedList.
        if (mPreloadStack.contains(videoId) || mPreloadedList.contains(videoId)) {
            return;
        }
        Log.i(TAG, "need Preload:" + videoId);
        // addFirst here and pop in preload make the pending deque last-in, first-out. After
        // putVideoId("a") then putVideoId("b"), the next preload fetches "b".
        mPreloadStack.addFirst(videoId);
    }

    private void putPreloadedVideoId(String videoId) {
        // The oldest entry sits at the tail because new ids go in with addFirst, so removeLast
        // evicts the earliest recorded id.
        if (mPreloadedList.size() > MAX_SAVED_PRELOADED_SIZE) {
            mPreloadedList.removeLast();
        }
        mPreloadedList.addFirst(videoId);
    }

    public void preload(Context context) {
        preload(context, null);
    }

    public void preload(Context context, String from) {
        if (TextUtils.isEmpty(from)) {
            // Both null and empty values of from fall back to this tag, which is sent as the
            // "from" preload parameter.
            from = "cbu_tab2";
        }
        // Does nothing when a preload is already running, the player cache is unavailable or the
        // queue is empty.
        if (isPreloading || !PlayerEnvironment.getProxy(context).isCacheAvaiable() || mPreloadStack.isEmpty()) {
            return;
        }
        // pop removes the id from the pending deque before any check, so it is consumed even when
        // the next test skips it.
        final String videoId = mPreloadStack.pop();
        // This return happens before isPreloading is set, so no onFinish follows. Any remaining
        // queued ids wait until some caller invokes preload again.
        if (mPreloadedList.contains(videoId)) {
            return;
        }

        isPreloading = true;

        Log.i("RRye", "real preload------,videoId:" + videoId);

        HashMap<String, String> preLoadParams = new HashMap<>();
        preLoadParams.put("playScenes", "community");
        preLoadParams.put("from", from);
        // The byte budget per video comes from LiveSdkOrangeHelper.getPreloadSize. The listener
        // below drives both the preloaded record and the chaining to the next id.
        DWPreDownloadManager.preLoadWithVideoId(context, videoId, preLoadParams,
                LiveSdkOrangeHelper.getInstance().getPreloadSize(), new IPreDownloadListener() {
                    @Override
                    public void onStart(String startedId) {
                        // The id is recorded when the download starts, not when it succeeds. A
                        // download that later fails is still treated as preloaded and is not
                        // retried.
                        putPreloadedVideoId(videoId);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(int code) {
                        Log.e("RRye", "finished:" + code);

                        // Must be cleared before the recursive call below, or that call would stop
                        // at the isPreloading guard and the queue would stall.
                        isPreloading = false;
                        // 当预加载队列还有未预加载的video，继续执行
                        if (!mPreloadStack.isEmpty()) {
                            // The one-argument overload passes a null from. Every id after the
                            // first in a chain is therefore tagged "cbu_tab2", whatever the
                            // original caller supplied.
                            preload(context);
                        } else {
                            Log.i(TAG, "队列已空");
                        }
                    }
                });
    }
}
