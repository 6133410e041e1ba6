/*
 * Receives the cloud-rendered video and data-channel messages for a render session, draws each
 * remote frame through the output drawer, and reports first-frame time, frame rate and delay to
 * CloudRenderStat. Every mDelayTimeFrames frames it injects a timestamped SEI into the input
 * stream and re-arms a watchdog. When an SEI with a known id arrives in onVideoSei, its age gives
 * the delay. Actions sent with sendDataChannelAction are kept by key until a reply arrives, and
 * failed ones are sent again.
 */
package com.taobao.taopai.business.cloudrender;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.cloudrender.bean.CloudDataChannelResponse;
import com.taobao.taopai.business.cloudrender.bean.CloudRenderSei;
import com.taobao.taopai.business.cloudrender.render.OutputDrawer;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.trtc.api.ITrtcDataStream;
import com.taobao.trtc.api.ITrtcInputStream;
import com.taobao.trtc.api.ITrtcOutputStream;
import com.taobao.trtc.api.TrtcDefines;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * artc output Stream callback.
 */
class ArtcOutputHandler implements ITrtcOutputStream.Observer, ITrtcDataStream.Observer {
    private static final String TAG = "trtc_CloudRender_output";
    private OutputDrawer mOutputDrawer;
    private int mFrameRate;
    private long mLastFrameRateTime;
    private boolean mIsFirstRender = false;
    /**
     * Frames between delay probes and watchdog resets; onVideoFrame takes the frame counter modulo
     * this value, so the configured count must be non-zero.
     */
    private final int mDelayTimeFrames;
    private int mFrameLogCount;
    private ICloudRenderStateListener mRenderStateListener;
    private ITrtcDataStream mDataChannelStream;
    private long mStreamStartTime;
    private ITrtcInputStream mInputStream;

    private String mStreamId;

    /**
     * Pending data-channel actions keyed by the caller's key, removed when a recordStart or
     * recordStop reply carries the same context id.
     */
    private Map<String, String> mWaitingTasks = new HashMap<>();

    /**
     * SEI ids sent by monitorDelay mapped to their send time; entries stay after a match and the
     * whole map is dropped once it holds more than 100.
     */
    private Map<String, Long> mSeiMap = new HashMap<>();

    /**
     * Watchdog: onVideoFrame re-posts it every mDelayTimeFrames frames, so it only fires,
     * reporting error 4, when no such batch arrives within the configured receive timeout.
     */
    private Runnable mTimeOutCheck = new Runnable() {
        @Override
        public void run() {
            if (mRenderStateListener != null) {
                mRenderStateListener.onStreamError(4, "auto timeout");
            }
            CloudRenderStat.statError(4, "", "connect timeout");
        }
    };

    public void setInputStream(ITrtcInputStream inputStream) {
        mInputStream = inputStream;
    }

    public void setDataChannelStream(ITrtcDataStream channelStream) {
        mDataChannelStream = channelStream;
    }

    public void setRenderStateListener(ICloudRenderStateListener renderStateListener) {
        mRenderStateListener = renderStateListener;
    }

    /**
     * Only stores collaborators and reads the probe interval once; the streams, listener and
     * stream id come later through the setters.
     */
    public ArtcOutputHandler(OutputDrawer outputDrawer, IFirstFrameListener firstFrameListener) {
        mOutputDrawer = outputDrawer;
        mFirstFrameListener = firstFrameListener;
        mDelayTimeFrames = OrangeUtil.getCloudRenderDelayCount();
    }

    private IFirstFrameListener mFirstFrameListener;

    public void setStreamId(String streamId) {
        mStreamId = streamId;
    }

    /**
     * The key must match the id the remote echoes back in the reply context, otherwise
     * checkAndReSend cannot find the action to resend.
     */
    public void sendDataChannelAction(String key, String action) {
        mWaitingTasks.put(key, action);
        sendData(action);
        Log.i(TAG, "sendDataChannelAction " + action);
    }

    /**
     * Needs setDataChannelStream to have been called first; the bytes use the platform default
     * charset, the same one onDataFrame decodes with.
     */
    private void sendData(String data) {
        TrtcDefines.TrtcDataFrame frame = new TrtcDefines.TrtcDataFrame();
        frame.data = data.getBytes();
        mDataChannelStream.sendDataFrame(frame);
    }

    @Override
    public void onVideoFrame(TrtcDefines.TrtcVideoFrame frame) {
        mOutputDrawer.renderRemote(frame);
        // First frame since construction or resetFirstRender: this starts the frame-rate window
        // and posts both first-frame callbacks to the UI thread. Both callbacks are skipped when
        // no state listener is set.
        if(!mIsFirstRender){
            mLastFrameRateTime = SystemClock.elapsedRealtime();
            mIsFirstRender = true;
            if(mRenderStateListener != null){
                UIPoster.post(() -> {
                    mRenderStateListener.onFirstRenderData();
                    mFirstFrameListener.onFirstFrameShow();
                });
            }
            // Measured from the time passed to markStreamStartTime; if that was never called, the
            // start is 0 and this is just uptime.
            long firstRenderTime = SystemClock.elapsedRealtime() - mStreamStartTime;
            CloudRenderStat.statPerformance(1, firstRenderTime);
            Log.i(TAG, "firstRenderTime = " + firstRenderTime);
        }
        // mFrameLogCount starts at 0, so the first frame probes. With an interval of 30, frames 0,
        // 30 and 60 each send an SEI and push the watchdog deadline forward.
        if (mFrameLogCount % mDelayTimeFrames == 0) {
            monitorDelay();
            UIPoster.removeCallbacks(mTimeOutCheck);
            UIPoster.postDelayed(mTimeOutCheck, OrangeUtil.getCloudRenderReceiveTimeTout());
            Log.i(TAG, "onVideoFrame " + frame.width + ", height " + frame.height);
        }
        mFrameRate++;
        mFrameLogCount++;
        // Reports the frames counted in each window longer than one second; e.g. 28 frames counted
        // by 1010 ms are reported as 28, and the count restarts.
        if (SystemClock.elapsedRealtime() - mLastFrameRateTime > 1000) {
            mLastFrameRateTime = SystemClock.elapsedRealtime();
            CloudRenderStat.statPerformance(3, mFrameRate);
            mFrameRate = 0;
        }

    }

    private void monitorDelay() {
        if (mInputStream != null && OrangeUtil.isCloudRenderStatDelayOpen()) {
            // The id pairs the stream id with the frame counter, e.g. s1_60, so onVideoSei can
            // tell its own probes from other SEI.
            CloudRenderSei sei = new CloudRenderSei(mStreamId + "_" + mFrameLogCount, SystemClock.elapsedRealtime());
            // The check runs before the put, so the map grows to 101 entries and is emptied on the
            // next probe.
            if(mSeiMap.size() > 100){
                mSeiMap.clear();
            }
            mSeiMap.put(sei.id, sei.time);
            mInputStream.inputSei(JSON.toJSONString(sei), false);

        }
    }

    /**
     * Lets the next frame rerun the first-frame path, including the callbacks and the first-render
     * stat.
     */
    public void resetFirstRender() {
        mIsFirstRender = false;
    }

    public void markStreamStartTime(long startTime) {
        mStreamStartTime = startTime;
    }

    /**
     * Stops the watchdog so it cannot report a timeout after teardown; pending data-channel
     * actions are kept.
     */
    public void destroy() {
        mSeiMap.clear();
        UIPoster.removeCallbacks(mTimeOutCheck);
    }

    @Override
    public void onVideoSei(String sei) {
        try {
            // A parse failure ends in the catch and is only printed; the raw SEI is logged either
            // way.
            CloudRenderSei cloudRenderSei = JSON.parseObject(sei, CloudRenderSei.class);
            if(mSeiMap.containsKey(cloudRenderSei.id)){
                // Both times come from elapsedRealtime on this device, e.g. sent at 5000 ms and
                // seen at 5180 ms gives 180 ms.
                long delay = SystemClock.elapsedRealtime() - cloudRenderSei.time;
                Log.i(TAG, "sei delay time = " + delay + "ms");
                CloudRenderStat.statPerformance(2, delay);
                if(mRenderStateListener != null){
                    mRenderStateListener.onFrameDelay(delay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onVideoSei receive " + sei);
    }

    @Override
    public void onDataChannelAvailable() {
        Log.i(TAG, "onDataChannelAvailable");
        if(mRenderStateListener != null){
            UIPoster.post(()->mRenderStateListener.onCreateSuccess(mStreamId));
        }
    }

    @Override
    public void onDataChannelUnavailable() {
        Log.i(TAG, "onDataChannelUnavailable");
    }

    @Override
    public void onDataFrame(TrtcDefines.TrtcDataFrame frame) {
        // Without a listener the frame is dropped unparsed, which is why the race-error and
        // duration handlers use mRenderStateListener without checking it.
        if (frame == null || frame.data == null || mRenderStateListener == null) {
            Log.i(TAG, "data channel onDataFrame data is null");
            return;
        }
        String data = new String(frame.data);
        try {
            CloudDataChannelResponse cloudDataChannelResponse = JSON.parseObject(data, CloudDataChannelResponse.class);
            if (null != cloudDataChannelResponse) {
                handleControlMsg(cloudDataChannelResponse);
            } else {
                Log.e(TAG, "data channel parse data error ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "data channel onDataFrame " + data);
    }

    private void handleControlMsg(CloudDataChannelResponse response) {
        // A null event makes the switch throw; the exception is caught in onDataFrame.
        switch (response.event) {
            case "raceErrorCode":
                notifyRaceError(response);
                break;
            case "recordStart":
            case "recordStop":
                checkAndReSend(response);
                break;
            case "recordDurationChange":
                reportRecordDuration(response);
                break;
            default:
                break;
        }
    }

    private void reportRecordDuration(CloudDataChannelResponse response) {
        String data = response.data;
        try {
            JSONObject json = new JSONObject(data);
            // optInt yields 0 when duration is missing or not a number.
            mRenderStateListener.onRecordTimeChange(json.optInt("duration"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndReSend(CloudDataChannelResponse response) {
        if (null != response && response.context != null) {
            // Removing first means a failed action is resent at most once: the resend is not
            // stored again, so a second failure finds nothing to send.
            String data = mWaitingTasks.remove(response.context.getId());
            if (response.code != 0) {
                if(data != null){
                    sendData(data);
                }
                // Error 7 is recorded with the action text, which is null when the id was unknown.
                CloudRenderStat.statError(7, String.valueOf(response.code), data);
            }
            if(mRenderStateListener != null) {
                // Called for success and failure alike, with the remote code and message.
                mRenderStateListener.onEventResult(response.event, response.code, response.message);
            }
        }
    }

    private void notifyRaceError(CloudDataChannelResponse response) {
        String data = response.data;
        try {
            JSONObject json = new JSONObject(data);
            // Missing fields fall back to code 0 and an empty message.
            int errorCode = json.optInt("code");
            String errorMsg = json.optString("desc");
            mRenderStateListener.onStreamError(errorCode, errorMsg);
            CloudRenderStat.statError(3, String.valueOf(errorCode), errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread together with onFirstRenderData when the first remote frame is drawn
     * and a state listener is set.
     */
    public interface IFirstFrameListener {
        void onFirstFrameShow();
    }
}
