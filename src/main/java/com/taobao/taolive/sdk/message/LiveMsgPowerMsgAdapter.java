/*
 * Bridges the live-message service interface onto the static PowerMsgService API. Each call
 * forwards its arguments unchanged, and each method that takes a callback wraps the caller's
 * ITLiveMsgCallback in an IPowerMsgCallback that relays code, attributes and statistics only when
 * the callback is non-null. Outgoing TLiveMsg objects pass through convert2PM, which copies the
 * shared fields and, for type 101 text messages, builds a TextPowerMessageWrapper that also
 * carries text and extParams. Incoming messages flow the other way through the one
 * LiveMsgPowerMsgDispatcher that registerDispatcher creates lazily and then reuses. Methods given
 * a null TLiveMsg return without calling the service or the listener.
 */
package com.taobao.taolive.sdk.message;

import android.text.TextUtils;

import com.taobao.tao.messagekit.base.monitor.PowerMsgFullLinkParam;
import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.message_sdk.adapter.IHeartParamsListener;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgCallback;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgDispatcher;
import com.taobao.taolive.message_sdk.adapter.ITLiveMsgService;
import com.taobao.taolive.message_sdk.adapter.TLiveMsg;
import com.taobao.taolive.sdk.message.assit.TextPowerMessageWrapper;

import java.util.Map;

public class LiveMsgPowerMsgAdapter implements ITLiveMsgService {

    /**
     * Created on the first registerDispatcher call and kept for the adapter's lifetime; every
     * registration hands this same object to PowerMsgService.
     */
    private LiveMsgPowerMsgDispatcher powerMsgDispatcher;

    /**
     * 注册分发器
     */
    @Override
    public int registerDispatcher(int cmdId, String messageId, ITLiveMsgDispatcher msgDispatcher) {
        if(powerMsgDispatcher == null) {
            powerMsgDispatcher = new LiveMsgPowerMsgDispatcher();
        }
        // Because the instance is shared, setting the target here replaces it for every
        // cmdId/messageId pair registered earlier through this adapter: registering A with
        // dispatcher X and then B with dispatcher Y routes messages for both A and B to Y.
        powerMsgDispatcher.setLiveMsgDispatcher(msgDispatcher);
        return  PowerMsgService.registerDispatcher(cmdId, messageId, powerMsgDispatcher);
    }

    @Override
    public void setSubscribeMode(int cmdId, String messageId, int timeout_second) {
        PowerMsgService.setSubscribeMode(cmdId, messageId, timeout_second);
    }

    @Override
    public void setMsgFetchMode(int cmdId, String messageId, int mode) {
        PowerMsgService.setMsgFetchMode(cmdId, messageId, mode);
    }

    /**
     * 订阅消息，userId 为空时传空串
     */
    @Override
    public void subscribe(int cmdId, String messageId, String userId, String from, String bizTag,String bizInfo, final ITLiveMsgCallback listener, Object ... params) {
        // A null or empty userId is sent as "". This overload passes bizInfo in the same argument
        // position as unSubscribe.
        PowerMsgService.subscribe(cmdId, messageId, TextUtils.isEmpty(userId) ? "" : userId, from, bizTag, bizInfo, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                // With a null listener the result is dropped; every wrapper in this class repeats
                // the same guard.
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void subscribe(int cmdId, String messageId, String userId, String from, String bizTag, final ITLiveMsgCallback listener, Object... params) {
        // Behaves like the bizInfo overload, with null sent in the bizInfo position.
        PowerMsgService.subscribe(cmdId, messageId, TextUtils.isEmpty(userId) ? "" : userId, from, bizTag, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void subscribe(int cmdId, String messageId, String from, String bizTag, final ITLiveMsgCallback listener, Object... params) {
        // This form has no userId and calls the PowerMsgService overload without one, passing null
        // in the slot after bizTag.
        PowerMsgService.subscribe(cmdId, messageId, from, bizTag, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    /**
     * 取消订阅
     */
    @Override
    public void unSubscribe(int cmdId, String messageId, String userId, String from, String bizTag,String bizInfo, final ITLiveMsgCallback listener, Object... params) {

        // As in the subscribe overload with the same parameters, bizInfo is forwarded here.
        PowerMsgService.unSubscribe(cmdId, messageId, TextUtils.isEmpty(userId) ? "" : userId, from, bizTag, bizInfo, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void unSubscribe(int cmdId, String messageId, String userId, String from, String bizTag, final ITLiveMsgCallback listener, Object... params) {
        // Behaves like the bizInfo overload, with null sent in the bizInfo position.
        PowerMsgService.unSubscribe(cmdId, messageId, TextUtils.isEmpty(userId) ? "" : userId, from, bizTag, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void unSubscribe(int cmdId, String messageId, String from, String bizTag, final ITLiveMsgCallback listener, Object... params) {
        // This form has no userId, mirroring the matching subscribe overload.
        PowerMsgService.unSubscribe(cmdId, messageId, from, bizTag, null, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(int cmdId, TLiveMsg msg, final ITLiveMsgCallback listener, Object... params) {
        // A null message is dropped before any service call, so the listener never receives a
        // result for it.
        if(msg == null) {
            return;
        }
        PowerMsgService.sendMessage(cmdId, convert2PM(msg), new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    /**
     * Chooses the message class by type: type 101 goes to convert2TextPM so that text and
     * extParams survive, and any other type gets a plain PowerMessage with the fourteen shared
     * fields assigned directly. Any object held in tags or data is therefore shared with msg
     * rather than copied. msg must be non-null because its fields are read without a check.
     */
    public static PowerMessage convert2PM(TLiveMsg msg) {
        // 101 为文本消息类型
        if(msg.type == 101) {
            return convert2TextPM(msg);
        }
        PowerMessage pm = new  PowerMessage();
        pm.bizCode = msg.bizCode;
        pm.from = msg.from;
        pm.messageId = msg.messageId;
        pm.qosLevel = msg.qosLevel;
        pm.priority = msg.priority;
        pm.type = msg.type;
        pm.userId = msg.userId;
        pm.needAck = msg.needAck;
        pm.topic = msg.topic;
        pm.to = msg.to;
        pm.timestamp = msg.timestamp;
        pm.sendFullTags = msg.sendFullTags;
        pm.tags = msg.tags;
        pm.data = msg.data;
        return pm;
    }

    /**
     * Copies the same fields as convert2PM onto a TextPowerMessageWrapper and then adds the text
     * fields. Because this method is public it can be called for any type; for a type other than
     * 101, putExtraProperty skips text and value, leaving a text-class message without them.
     */
    public static TextPowerMessage convert2TextPM(TLiveMsg msg) {
        TextPowerMessageWrapper pm = new TextPowerMessageWrapper();
        pm.bizCode = msg.bizCode;
        pm.from = msg.from;
        pm.messageId = msg.messageId;
        pm.qosLevel = msg.qosLevel;
        pm.priority = msg.priority;
        pm.type = msg.type;
        pm.userId = msg.userId;
        pm.needAck = msg.needAck;
        pm.topic = msg.topic;
        pm.to = msg.to;
        pm.timestamp = msg.timestamp;
        pm.sendFullTags = msg.sendFullTags;
        pm.tags = msg.tags;
        pm.data = msg.data;
        putExtraProperty(msg, pm);
        return pm;
    }


    private static void putExtraProperty(TLiveMsg liveMsg, TextPowerMessageWrapper pm) {
        // This check matters only for direct calls to convert2TextPM, since the path through
        // convert2PM already has type 101.
        if(liveMsg.type != 101) {
            return;
        }
        pm.text = liveMsg.text;
        // extParams is stored in the wrapper's value field; LiveMsgPowerMsgDispatcher.addTextInfo
        // reads value back into extParams on the receiving side.
        pm.value = liveMsg.extParams;
    }

    /**
     * 发送文本消息
     */
    @Override
    public void sendText(int cmdId, TLiveMsg textMessage, final ITLiveMsgCallback listener, Object... params) {
        if(textMessage == null) {
            return;
        }
        // Text messages take the same sendMessage path as sendMessage. convert2PM chooses the text
        // class only when textMessage.type is 101, so a message with any other type is sent
        // without its text.
        PowerMsgService.sendMessage(cmdId, convert2PM(textMessage), new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void countValue(int cmdId, String messageId, Map<String, Double> valueMap, boolean useLimit, final ITLiveMsgCallback listener, Object... params) {
        PowerMsgService.countValue(cmdId, messageId, valueMap, useLimit, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void report(int cmdId, TLiveMsg textMessage, int subCmdId) {
        if(textMessage == null) {
            return;
        }
        // report takes no callback; a null message returns without reporting.
        PowerMsgService.report(cmdId, convert2PM(textMessage), subCmdId);
    }

    /**
     * 拉取消息
     */
    @Override
    public void pullMessages(int msgId, String topic, int total, final ITLiveMsgCallback listener, Object... params) {
        PowerMsgService.pullMessages(msgId, topic, total, new IPowerMsgCallback() {
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void sendRequest(int cmdId, String topic, int index, int duration, int servDuration, final ITLiveMsgCallback listener, Object... params) {
        PowerMsgService.sendRequest(cmdId, topic, index, duration, servDuration, new IPowerMsgCallback(){
            @Override
            public void onResult(int code, Map<String, Object> attributes, Object... statistics) {
                if(listener != null) {
                    listener.onResult(code, attributes, statistics);
                }
            }
        }, params);
    }

    @Override
    public void setLiveMessageConfig(boolean keepWs, boolean keepWsNoTags, IHeartParamsListener heartParamsListener) {

    }

    @Override
    public void doFullLink(TLiveMsg msg, int stepId, boolean isSuccess) {
        if(msg == null) {
            return;
        }
        // The message is converted with convert2PM, so a type-101 message is traced as a text
        // message.
        PowerMessage powerMessage = convert2PM(msg);
        PowerMsgFullLinkParam fullLinkParams = new PowerMsgFullLinkParam();
        fullLinkParams.stepid    = stepId;
        // isSuccess becomes a return code: true gives 1000 and false gives 0. stepId is forwarded
        // to stepid unchanged.
        fullLinkParams.retCode   = isSuccess ? 1000 : 0;

        // Unlike the other calls, this goes through the instance returned by
        // PowerMsgService.getImpl() rather than a static method.
        PowerMsgService.getImpl().doFullLink(powerMessage, fullLinkParams);

    }

    @Override
    public void onPause() {}
    @Override
    public void onResume() {}
}
