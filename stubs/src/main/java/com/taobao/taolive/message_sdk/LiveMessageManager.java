// Stand-in for the live message SDK: subscribes a room's topics and receives their messages through the message service the app set (setService).
package com.taobao.taolive.message_sdk;

import com.taobao.taolive.message_sdk.adapter.ITLiveMsgDispatcher;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgService;
import com.taobao.taolive.message_sdk.adapter.ITLogAdapter;
import com.taobao.taolive.message_sdk.core.base.MessageSubscribe;
import com.taobao.taolive.message_sdk.heart.HeartParamsListener;

import java.util.ArrayList;
import java.util.List;

public class LiveMessageManager {
    private static ITLiveMsgService sService;
    private static ITLogAdapter sLog;

    private final String mUtdid;
    private final boolean mUseCdnFetch;
    private final boolean mUseHeartbeat;
    private final HeartParamsListener mHeartParams;
    private final List<MessageSubscribe> mSubscribes = new ArrayList<>();
    private final List<MessageSubscribe> mDispatched = new ArrayList<>();

    public LiveMessageManager(String utdid, boolean useCdnFetch, boolean useHeartbeat, HeartParamsListener heartParams) {
        mUtdid = utdid;
        mUseCdnFetch = useCdnFetch;
        mUseHeartbeat = useHeartbeat;
        mHeartParams = heartParams;
    }

    public static void setService(ITLiveMsgService service) {
        sService = service;
    }

    public static ITLiveMsgService getService() {
        return sService;
    }

    public static void setLogAdapter(ITLogAdapter log) {
        sLog = log;
    }

    public void subscribe(MessageSubscribe subscribe) {
        if (subscribe == null || sService == null) {
            return;
        }
        mSubscribes.add(subscribe);
        sService.subscribe(subscribe.bizCode, subscribe.topic, subscribe.from, subscribe.ext,
                subscribe.iLiveMsgCallback);
        if (sLog != null) {
            sLog.logi("LiveMessageManager", "subscribe " + subscribe.topic);
        }
    }

    public void unSubscribe(MessageSubscribe subscribe) {
        if (subscribe == null || sService == null || !mSubscribes.remove(subscribe)) {
            return;
        }
        sService.unSubscribe(subscribe.bizCode, subscribe.topic, subscribe.from, subscribe.ext,
                subscribe.iLiveMsgCallback);
    }

    /** Hands the messages of every topic subscribed here to the dispatcher. */
    public void registerDispatcher(ITLiveMsgDispatcher dispatcher) {
        if (sService == null) {
            return;
        }
        for (MessageSubscribe s : mSubscribes) {
            sService.registerDispatcher(s.bizCode, s.channel, dispatcher);
            mDispatched.add(s);
        }
    }

    public void unRegisterDispatcher(ITLiveMsgDispatcher dispatcher) {
        if (sService == null) {
            return;
        }
        for (MessageSubscribe s : mDispatched) {
            sService.registerDispatcher(s.bizCode, s.channel, null);
        }
        mDispatched.clear();
    }
}
