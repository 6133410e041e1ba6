/*
 * Joins and leaves a live room's message topic (mCCode) and routes its messages and results to
 * mMessageListener. Each enter, exit, start and stop asks MessageABManager.hitUpgrade() whether to
 * use the LiveMessageManager from LiveMessageSdkManager or to call PowerMsgService directly.
 * Subscribe and unsubscribe therefore take matching paths only while that answer stays the same.
 * Asynchronous results from either path are posted to the WeakHandler as MSG_* codes and handled
 * in handleMessage, which drives the enter and leave retries. The static sBindFilter records which
 * instance last entered each topic, so only that instance unsubscribes it.
 */
package com.taobao.taolive.sdk.model;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.taolive.message_sdk.LiveMessageManager;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgCallback;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgDispatcher;
import com.taobao.taolive.message_sdk.core.base.MessageSubscribe;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.message.abtest.MessageABManager;
import com.taobao.taolive.sdk.message.assit.LiveMessageSdkManager;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBLiveMessageProvider extends TBMessageProvider
        implements IEnterListener, ILeaveListener {

    private static final String TAG = "TBLiveMessageProvider";

    private static final int MSG_SUBSCRIBE = 1001;
    private static final int MSG_UNSUBSCRIBE = 1002;
    private static final int MSG_DISPATCH_ERROR = 1003;
    private static final int MSG_PULL_MESSAGE = 1004;
    /**
     * Counts retries after the first attempt, so entering or leaving is tried at most four times
     * in all.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Shared by all instances, it maps a topic code to the toString() of the provider that most
     * recently entered it. exitChatRoom checks this map so that a replaced provider does not
     * unsubscribe the newer one.
     */
    private static HashMap<String, String> sBindFilter = new HashMap<>();

    private String mCCode;
    private String mChannel;
    private int mRetryCount = 0;
    private int mLeaveRetryCount = 0;
    private MessageSubscribe mMessageSubscribe;
    private LiveMessageManager mLiveMessageManager;
    private ITLiveMsgDispatcher mLiveMsgDispatcher;

    private boolean mPaused = false;
    private boolean mIsAnchor = false;
    /**
     * Messages are dropped while mHolderPM is set. Only error -3006 is acted on: it posts
     * MSG_DISPATCH_ERROR so the listener gets event 1027 on the handler thread, and other errors
     * are ignored.
     */
    private IPowerMsgDispatcher mDispatcher = new IPowerMsgDispatcher() {
        @Override
        public void onDispatch(PowerMessage msg) {
            if (!mHolderPM) {
                dispatchPowerMessage(msg);
            }
        }

        @Override
        public void onError(int error, Object data) {
            if (error == -3006) {
                if (mHandler == null) {
                    mHandler = new WeakHandler(TBLiveMessageProvider.this);
                }
                mHandler.obtainMessage(MSG_DISPATCH_ERROR).sendToTarget();
            }
        }
    };

    public TBLiveMessageProvider(int roomType, String ccode, String channel, boolean useComments, boolean isAnchor, IMessageListener listener) {
        super(roomType, ccode, useComments, listener);
        this.mCCode = ccode;
        this.mChannel = channel;
        this.mIsAnchor = isAnchor;
    }


    /**
     * 拉取聊天消息
     */
    public void pullChatMessage(){
        // Whatever the outcome, a list is posted as MSG_PULL_MESSAGE and reaches the listener as
        // event 1029. The returned data is sorted in place by ascending timestamp and filtered to
        // type 101, so a failed request or a missing or non-list "data" entry yields an empty
        // list.
        PowerMsgService.sendRequest(1, mCCode, 404, 0, 20,
                new IPowerMsgCallback() {
                    @Override
                    public void onResult(int errorCode, Map<String, Object> paramMap, Object... paramsExt) {
                        ArrayList<PowerMessage> result = new ArrayList<>();
                        if (paramMap != null) {
                            Object data = paramMap.get("data");
                            if (data != null && data instanceof List) {
                                List resultList = (List) data;
                                Collections.sort(resultList, new TimestampComparator());
                                for (Object item : resultList) {
                                    PowerMessage msg = (PowerMessage) item;
                                    if (msg.type == 101) {
                                        result.add(msg);
                                    }
                                }
                            }
                        }
                        if (mHandler == null) {
                            mHandler = new WeakHandler(TBLiveMessageProvider.this);
                        }
                        Message msg = mHandler.obtainMessage(MSG_PULL_MESSAGE);
                        msg.obj = result;
                        msg.sendToTarget();
                    }
                });
    }


    @Override
    protected void handlePowerMessage(PowerMessage msg) {
        TaoLog.Logi(TAG, "handlePowerMessage---");
        // Only messages whose topic equals this room's code are passed on, and only while the room
        // is not paused. A paused room drops its own messages without reporting them. An empty or
        // null topic is never passed on, and it is reported with 502 only when it differs from
        // mCCode.
        if (!TextUtils.isEmpty(msg.topic) && msg.topic.equals(mCCode)) {
            if (!mPaused) {
                super.handlePowerMessage(msg);
            }
        } else {
            if (!TextUtils.equals(msg.topic, mCCode)) {
                PowerMsgService.report(1, msg, 502);
            }
        }
    }

    @Override
    public void enterChatRoom() {
        super.enterChatRoom();
        String nick = "";
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            nick = loginStrategy.getNick();
        }
        if(MessageABManager.getInstance().hitUpgrade()){
            subscribeLiveManager(nick);
        }else{
            PowerMsgService.setMsgFetchMode(1, mCCode, mIsAnchor ? 4 : 3);
            IPowerMsgCallback subscribeCallback = new IPowerMsgCallback() {
                @Override
                public void onResult(int resultCode, Map<String, Object> paramMap, Object... paramsExt) {
                    TaoLog.Logi(TAG, "subscribe onResult-----" + " result = " + resultCode);
                    if (mHandler == null) {
                        mHandler = new WeakHandler(TBLiveMessageProvider.this);
                    }
                    Message msg = mHandler.obtainMessage(MSG_SUBSCRIBE);
                    msg.arg1 = resultCode;
                    msg.sendToTarget();
                }
            };
            if (!TextUtils.isEmpty(mChannel)) {
                PowerMsgService.subscribe(1, mCCode, mChannel, nick, "tb", subscribeCallback);
            } else {
                PowerMsgService.subscribe(1, mCCode, nick, "tb", subscribeCallback);
            }
        }
        sBindFilter.put(mCCode, toString());
    }

    /**
     * Each call builds a fresh subscription, manager and dispatcher adapter and stores them,
     * replacing those from an earlier attempt, and unSubscribeLiveManager releases only the latest
     * pair. The subscribe result returns as MSG_SUBSCRIBE, and pushed messages reach mDispatcher
     * through the adapter.
     */
    private void subscribeLiveManager(String mNick){
        mMessageSubscribe = new MessageSubscribe();
        mMessageSubscribe.bizCode = 1;
        mMessageSubscribe.topic = mCCode;
        mMessageSubscribe.channel = mChannel;
        mMessageSubscribe.from = mNick;
        mMessageSubscribe.ext = "tb";
        mMessageSubscribe.iLiveMsgCallback = getLiveMsgCallback(MSG_SUBSCRIBE);

        mLiveMessageManager = LiveMessageSdkManager.getInstance().getLiveMessageManager();
        mLiveMsgDispatcher = LiveMessageSdkManager.getInstance().getLiveMsgDispatcher(mDispatcher);

        mLiveMessageManager.subscribe(mMessageSubscribe);
        mLiveMessageManager.registerDispatcher(mLiveMsgDispatcher);
    }

    /**
     * Does nothing when subscribeLiveManager never created a manager.
     */
    private void unSubscribeLiveManager(){
        if (mLiveMessageManager != null){
            mLiveMessageManager.unSubscribe(mMessageSubscribe);
            mLiveMessageManager.unRegisterDispatcher(mLiveMsgDispatcher);
        }
    }

    /**
     * Routes SDK results through the handler the same way as the PowerMsg callbacks, with the
     * result code carried in arg1.
     */
    private ITLiveMsgCallback getLiveMsgCallback(final int what){
        return new ITLiveMsgCallback(){

            @Override
            public void onResult(int resultCode, Map<String, Object> paramMap, Object... paramsExt) {
                Log.d(TAG, "subscribe/unsubscribe Message: " + what);
                if (mHandler == null) {
                    mHandler = new WeakHandler(TBLiveMessageProvider.this);
                }
                Message msg = mHandler.obtainMessage(what);
                msg.arg1 = resultCode;
                msg.sendToTarget();
            }
        };
    }

    @Override
    public void exitChatRoom() {
        super.exitChatRoom();
        // If another provider entered the same topic later, it replaced the entry, so this
        // instance returns here and leaves the topic subscribed. The entry is removed before
        // unsubscribing, which is why onLeaveFail restores it before retrying.
        String bindTag = sBindFilter.get(mCCode);
        if (!toString().equals(bindTag)) {
            return;
        }
        sBindFilter.remove(mCCode);
        String nick = "";
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            nick = loginStrategy.getNick();
        }
        if(MessageABManager.getInstance().hitUpgrade()){
            unSubscribeLiveManager();
        }else{
            IPowerMsgCallback unsubscribeCallback = new IPowerMsgCallback() {
                @Override
                public void onResult(int resultCode, Map<String, Object> paramMap, Object... paramsExt) {
                    TaoLog.Logi(TAG, "unSubscribe onResult-----" + " result = " + resultCode);
                    if (mHandler == null) {
                        mHandler = new WeakHandler(TBLiveMessageProvider.this);
                    }
                    Message msg = mHandler.obtainMessage(MSG_UNSUBSCRIBE);
                    msg.arg1 = resultCode;
                    msg.sendToTarget();
                }
            };
            if (!TextUtils.isEmpty(mChannel)) {
                PowerMsgService.unSubscribe(1, mCCode, mChannel, nick, "tb", unsubscribeCallback);
            } else {
                PowerMsgService.unSubscribe(1, mCCode, nick, "tb", unsubscribeCallback);
            }

        }
    }

    /**
     * Only result code 1000 counts as success; any other code goes to the retry logic, and
     * handleLeaveResult applies the same rule.
     */
    private void handleEnterResult(int result) {
        if (result == 1000) {
            onEnterSuccess();
        } else {
            onEnterFail();
        }
    }

    private void handleLeaveResult(int result) {
        if (result == 1000) {
            onLeaveSuccess();
        } else {
            onLeaveFail();
        }
    }

    @Override
    public void start() {
        super.start();
        if(MessageABManager.getInstance().hitUpgrade()){
            //IM升级组使用messageSDK自带的分发
            return;
        }
        // The direct path registers mDispatcher under the channel when one is set, and stop clears
        // the same registration by passing null.
        if (!TextUtils.isEmpty(mChannel)) {
            PowerMsgService.registerDispatcher(1, mChannel, mDispatcher);
        } else {
            PowerMsgService.registerDispatcher(1, mDispatcher);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if(MessageABManager.getInstance().hitUpgrade()){
            //IM升级组使用messageSDK自带的分发
            return;
        }
        if (!TextUtils.isEmpty(mChannel)) {
            PowerMsgService.registerDispatcher(1, mChannel, null);
        } else {
            PowerMsgService.registerDispatcher(1, null);
        }
    }


    @Override
    public void onEnterSuccess() {
        // Resets the retry budget so that a later failure gets the full set of retries again.
        mRetryCount = 0;
        if (mMessageListener != null) {
            mMessageListener.onMessageReceived(1005, 0);
        }
    }

    @Override
    public void onEnterFail() {
        // Example: failures with mRetryCount at 0, 1 and 2 each increment the count and re-enter.
        // The fourth failure finds 3, records the RetryFaild event, sends 100000 to the listener
        // and resets the count.
        if (mRetryCount < MAX_RETRY_COUNT) {
            ++mRetryCount;
            enterChatRoom();
        } else {
            TBS.Adv.ctrlClicked(CT.Button, "RetryFaild");
            if (mMessageListener != null) {
                mMessageListener.onMessageReceived(100000, 0);
            }
            mRetryCount = 0;
        }
    }

    @Override
    public void onLeaveSuccess() {}

    @Override
    public void onLeaveFail() {
        // The failed exit already removed this topic's binding, so it is put back when no other
        // provider holds it. Without that, the retried exitChatRoom would return at its ownership
        // check.
        if (mLeaveRetryCount < MAX_RETRY_COUNT) {
            ++mLeaveRetryCount;
            if (!sBindFilter.containsKey(mCCode)) {
                sBindFilter.put(mCCode, toString());
            }
            exitChatRoom();
        } else {
            mLeaveRetryCount = 0;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUBSCRIBE:
                handleEnterResult(msg.arg1);
                break;
            case MSG_UNSUBSCRIBE:
                handleLeaveResult(msg.arg1);
                break;
            case MSG_DISPATCH_ERROR:
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(1027, null);
                }
                break;
            case MSG_PULL_MESSAGE:
                if (mMessageListener != null) {
                    mMessageListener.onMessageReceived(1029, msg.obj);
                }
                break;
        }
        // Runs for every message, including the codes handled above.
        super.handleMessage(msg);
    }

    /**
     * Orders messages by ascending timestamp, and equal timestamps compare as 0. Collections.sort
     * is stable, so messages with equal timestamps keep their received order.
     */
    private class TimestampComparator implements java.util.Comparator<PowerMessage> {

        @Override
        public int compare(PowerMessage o1, PowerMessage o2) {
            if (o1.timestamp < o2.timestamp){
                return -1;
            } else if (o1.timestamp > o2.timestamp) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
