/*
 * Fetches the address of a cloud-rendered video and downloads it, reporting results through
 * ICloudRenderStateListener. The address comes either in an RTC custom message (onRecvMessage,
 * JSON with a downloadUrl field) or from a poll that startCheck schedules ten seconds later. That
 * poll goes through CloudRenderHttpUrlPuller, which answers via onSuccess or onFail. Both paths
 * end in downloadVideo, which cancels the running CloudRenderDownloadTask before starting a new
 * one. cancel sets mIsDestroy so late callbacks are dropped; startCheck and retryDownload clear
 * it. The last address is kept so retryDownload can restart the same stream.
 */
package com.taobao.taopai.business.cloudrender.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.cloudrender.CloudRenderStat;
import com.taobao.taopai.business.cloudrender.ICloudRenderStateListener;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.trtc.api.ITrtcObserver;

public class CloudRenderDownloader implements CloudRenderHttpUrlPuller.Callback, ITrtcObserver.ICustomMessageObserver {
    private static final String TAG = "CloudRenderDownloader";
    private Context mContext;

    private String mDownloadUrl;

    private ICloudRenderStateListener mRenderStateListener;

    private CloudRenderDownloadTask mCurrentDownloadTask;
    private String mUserId;
    private String mStreamId;
    /**
     * Set by cancel and checked first in each callback, so results arriving after cancelling start
     * nothing; startCheck and retryDownload reset it.
     */
    private boolean mIsDestroy = false;
    private CloudRenderHttpUrlPuller mUrlPuller;
    /**
     * Poll fallback: the puller is built on first run and reused on later checks, and its answer
     * comes back through onSuccess or onFail.
     */
    private Runnable mCheckDownloadUrlTask = new Runnable() {
        @Override
        public void run() {
            if (mUrlPuller == null) {
                mUrlPuller = new CloudRenderHttpUrlPuller(CloudRenderDownloader.this);
            }
            mUrlPuller.checkRecordResult(mUserId, mStreamId);
            CloudRenderStat.statError(100, "0", "");
        }
    };
    private long mDownloadUrlMsgTime;

    public CloudRenderDownloader(Context context, ICloudRenderStateListener listener) {
        mContext = context;
        mRenderStateListener = listener;
    }

    public void startCheck(String userId, String streamId) {
        mIsDestroy = false;
        mUserId = userId;
        mStreamId = streamId;
        // poll for the download url if no rtc message arrives first
        UIPoster.postDelayed(mCheckDownloadUrlTask, 10000);
        // Start time for the log in onRecvMessage that reports how long the message took to
        // arrive.
        mDownloadUrlMsgTime = SystemClock.elapsedRealtime();
    }

    public void retryDownload(String streamId) {
        mIsDestroy = false;
        // Reuses the stored address only for the same stream id; otherwise it just logs and the
        // listener hears nothing.
        if (TextUtils.equals(streamId, mStreamId) && !TextUtils.isEmpty(mDownloadUrl)) {
            downloadVideo(mDownloadUrl);
        } else {
            Log.e(TAG, "retryDownload download error " + mDownloadUrl + ", mStreamId " + mStreamId +", input id = " + streamId);
        }
    }

    public void cancel() {
        // Drops the pending poll so no HTTP check starts after cancel; mDownloadUrl is kept for a
        // later retry.
        UIPoster.removeCallbacks(mCheckDownloadUrlTask);
        if (mCurrentDownloadTask != null) {
            mCurrentDownloadTask.cancel();
        }
        mIsDestroy = true;
    }

    @Override
    public void onSuccess(String downloadUrl) {
        Log.i(TAG, "get download url = " + downloadUrl);
        if(mIsDestroy){
            return;
        }
        downloadVideo(downloadUrl);
    }

    @Override
    public void onFail(com.taobao.taopai.business.cloudrender.Error error) {
        if(mIsDestroy){
            return;
        }
        // Poll failures reach the listener with a null path.
        mRenderStateListener.onDownloadFinish(mStreamId, null, error);
    }

    @Override
    public void onRecvMessage(String targetId, String message) {
        if(mIsDestroy){
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            CloudRenderUrlResponseModel model = JSON.parseObject(message, CloudRenderUrlResponseModel.class);
            if (model != null && !TextUtils.isEmpty(model.downloadUrl)) {
                downloadVideo(model.downloadUrl);
                // The poll is removed only once a message carries a non-empty address; messages
                // without one leave it scheduled.
                UIPoster.removeCallbacks(mCheckDownloadUrlTask);
                Log.i(TAG, "Receive download msg time = " + (SystemClock.elapsedRealtime() - mDownloadUrlMsgTime));
            }
        }

        Log.i("Trtc message", "onRecvMessage " + message);
    }

    private void downloadVideo(String url) {
        // A null address is reported as error 2 with an empty path, unlike onFail which passes
        // null; an empty string is not caught here.
        if (url == null) {
            com.taobao.taopai.business.cloudrender.Error error =
                    new com.taobao.taopai.business.cloudrender.Error(2, "视频下载地址为空,请稍后重试");
            mRenderStateListener.onDownloadFinish(mStreamId, "", error);
            return;
        }
        // Stored before starting so retryDownload can restart this address.
        mDownloadUrl = url;
        // Each call cancels the previous task and replaces the reference, so only one task runs.
        if (mCurrentDownloadTask != null) {
            mCurrentDownloadTask.cancel();
        }
        // The new task reports to the listener under the current stream id.
        mCurrentDownloadTask = new CloudRenderDownloadTask(mStreamId, mRenderStateListener);
        mCurrentDownloadTask.start(mContext,  url);
    }
}
