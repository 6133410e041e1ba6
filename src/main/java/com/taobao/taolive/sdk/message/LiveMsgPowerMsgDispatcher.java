/*
 * Receives messages from PowerMsgService, converts each PowerMessage into a TLiveMsg and hands it
 * to a settable ITLiveMsgDispatcher. Errors are forwarded unchanged. Both messages and errors are
 * dropped while no target is set.
 */
package com.taobao.taolive.sdk.message;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgDispatcher;
import com.taobao.taolive.message_sdk.adapter.TLiveMsg;

public class LiveMsgPowerMsgDispatcher implements IPowerMsgDispatcher {

    private ITLiveMsgDispatcher liveMsgDispatcher;

    public ITLiveMsgDispatcher getLiveMsgDispatcher() {
        return liveMsgDispatcher;
    }

    public void setLiveMsgDispatcher(ITLiveMsgDispatcher liveMsgDispatcher) {
        // LiveMsgPowerMsgAdapter calls this on every registration, so the last target set receives
        // all dispatched messages.
        this.liveMsgDispatcher = liveMsgDispatcher;
    }

    @Override
    public void onDispatch(PowerMessage msg) {
        if(liveMsgDispatcher != null) {
            liveMsgDispatcher.onDispatch(convertLiveMg(msg));

        }
    }

    @Override
    public void onError(int errorCode, Object msg) {
        if(liveMsgDispatcher != null) {
            liveMsgDispatcher.onError(errorCode, msg);
        }

    }

    private TLiveMsg convertLiveMg(PowerMessage msg) {
        TLiveMsg liveMsg = null;
        // The TLiveMsg is created before any field is copied. If a step throws, for example
        // msg.data when msg is null, the stack trace is printed and a partly filled or empty
        // message is returned instead of null.
        try {
            liveMsg = new TLiveMsg();
            liveMsg.data = msg.data;
            liveMsg.type = msg.type;
            liveMsg.bizCode = msg.bizCode;
            liveMsg.from = msg.from;
            liveMsg.messageId = msg.messageId;
            liveMsg.needAck = msg.needAck;
            liveMsg.priority = msg.priority;
            liveMsg.qosLevel = msg.qosLevel;
            liveMsg.sendFullTags = msg.sendFullTags;
            liveMsg.tags = msg.tags;
            liveMsg.timestamp = msg.timestamp;
            liveMsg.to = msg.to;
            liveMsg.topic = msg.topic;
            liveMsg.userId = msg.userId;
            addTextInfo(msg, liveMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveMsg;
    }

    private void addTextInfo(PowerMessage msg, TLiveMsg liveMsg) {
        // 101 为文本消息类型
        if(msg.type != 101 || !(msg instanceof TextPowerMessage)) {
            return;
        }
        TextPowerMessage powerMessage = (TextPowerMessage) msg;
        liveMsg.text = powerMessage.text;
        liveMsg.extParams = powerMessage.value;
    }
}
