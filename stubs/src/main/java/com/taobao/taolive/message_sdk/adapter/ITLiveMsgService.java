// Stand-in for the live message SDK: the message service it subscribes and sends through (the app hands one in).
package com.taobao.taolive.message_sdk.adapter;

import java.util.Map;

public interface ITLiveMsgService {
    int registerDispatcher(int cmdId, String messageId, ITLiveMsgDispatcher dispatcher);

    void setSubscribeMode(int cmdId, String messageId, int timeoutSecond);

    void setMsgFetchMode(int cmdId, String messageId, int mode);

    void subscribe(int cmdId, String messageId, String userId, String from, String bizTag, String bizInfo,
                   ITLiveMsgCallback listener, Object... params);

    void subscribe(int cmdId, String messageId, String userId, String from, String bizTag,
                   ITLiveMsgCallback listener, Object... params);

    void subscribe(int cmdId, String messageId, String from, String bizTag, ITLiveMsgCallback listener,
                   Object... params);

    void unSubscribe(int cmdId, String messageId, String userId, String from, String bizTag, String bizInfo,
                     ITLiveMsgCallback listener, Object... params);

    void unSubscribe(int cmdId, String messageId, String userId, String from, String bizTag,
                     ITLiveMsgCallback listener, Object... params);

    void unSubscribe(int cmdId, String messageId, String from, String bizTag, ITLiveMsgCallback listener,
                     Object... params);

    void sendMessage(int cmdId, TLiveMsg msg, ITLiveMsgCallback listener, Object... params);

    void sendText(int cmdId, TLiveMsg textMessage, ITLiveMsgCallback listener, Object... params);

    void countValue(int cmdId, String messageId, Map<String, Double> valueMap, boolean useLimit,
                    ITLiveMsgCallback listener, Object... params);

    void report(int cmdId, TLiveMsg msg, int subCmdId);

    void pullMessages(int msgId, String topic, int total, ITLiveMsgCallback listener, Object... params);

    void sendRequest(int cmdId, String topic, int index, int duration, int servDuration,
                     ITLiveMsgCallback listener, Object... params);

    void setLiveMessageConfig(boolean keepWs, boolean keepWsNoTags, IHeartParamsListener heartParamsListener);

    void doFullLink(TLiveMsg msg, int stepId, boolean isSuccess);

    void onPause();

    void onResume();
}
