/*
 * Receives push broadcasts and, for an onMessage command, parses the message extra into an
 * AgooMessage and hands it to a background thread. There processMessage runs updateMessage and
 * then dispatchMessage. dispatchMessage turns a message that has a title and text into a
 * SystemMessage, wraps it in a MessageContext and passes it to the push MessageDispatcher.
 * Exceptions during receipt are caught and dropped, so a malformed payload leads to no dispatch
 * and no error.
 */
package com.alibaba.lite.msg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.msg.dispatcher.MessageDispatcher;
import com.alibaba.lite.msg.model.AgooMessage;
import com.alibaba.lite.msg.model.MessageContext;
import com.alibaba.lite.msg.model.SystemMessage;
import com.alibaba.wireless.core.util.AliThreadPool;

import java.util.HashMap;
import java.util.Map;

public class AgooPushMessageReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in this block, including a JSON parse failure, is swallowed and the
        // broadcast ends quietly.
        try {
            // 消息到达的监控信息
            Map<String, Object> monitorMap = new HashMap<>();
            monitorMap.put("init", " msg arrive");
            // 获取消息内容
            String result = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(result)) {
                monitorMap.put("msg content", result);
            } else {
                monitorMap.put("msg content", "");
            }
            // 获取事件命令
            String command = intent.getStringExtra("command");
            // 获取消息id
            String messageId = intent.getStringExtra("messageId");
            // 判断请求指令
            if (!TextUtils.isEmpty(command) && TextUtils.equals(command, "onMessage")) {
                // 解析消息并在后台处理
                String message = intent.getStringExtra("message");
                // Processing happens only for the exact command onMessage with a non-empty message
                // extra; anything else returns without work.
                if (!TextUtils.isEmpty(message)) {
                    final AgooMessage agooMessage = JSON.parseObject(message, AgooMessage.class);
                    // The intent's messageId extra replaces any messageId from the JSON, and later
                    // becomes the SystemMessage's agooMessageId.
                    agooMessage.setMessageId(messageId);
                    // Parsing runs on the broadcast thread, but updating and dispatching run on
                    // the background pool, so onReceive returns without waiting for them.
                    AliThreadPool.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            processMessage(agooMessage);
                        }
                    });
                }
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void traceMessageArrive(Map<String, Object> monitorMap) {
        if (monitorMap != null) {
            Object msgObj = monitorMap.get("channelMsg");
            if (msgObj != null) {
                try {
                    SystemMessage sysMessage = JSON.parseObject(msgObj.toString(), SystemMessage.class);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
    }

    /**
     * 处理收到的服务器消息
     */
    private void processMessage(AgooMessage message) {
        // updateMessage runs before dispatchMessage, on the same background thread.
        updateMessage(message);
        dispatchMessage(message);
    }

    private void updateMessage(AgooMessage message) {
        if (message == null) {
            return;
        }
        message.getChannelDefineId();
        message.getChannelName();
        message.getChannelIconUrl();
    }


    /**
     * 分发消息到各模块
     */
    private void dispatchMessage(AgooMessage message) {
        // A null message takes the else branch, and nothing is dispatched.
        if (message != null) {
            String channelDefineId = message.getChannelDefineId();
            String channelIconUrl = message.getChannelIconUrl();
            String channelName = message.getChannelName();
            String messageId = message.getMessageId();

            Map<String, String> messageUT = new HashMap<>();
            messageUT.put("channelId", channelDefineId);
            messageUT.put("channelIconUrl", channelIconUrl);
            messageUT.put("channelName", channelName);

            message.getMessage();
            // Both title and text must be non-empty; otherwise the message is dropped without
            // dispatch.
            if (!TextUtils.isEmpty(message.title) && (!TextUtils.isEmpty(message.text))) {
                SystemMessage systemMessage = new SystemMessage();
                systemMessage.setChannelId(channelDefineId);
                systemMessage.setNotifyIconUrl(channelIconUrl);
                systemMessage.setChannelName(channelName);
                systemMessage.setAgooMessageId(messageId);
                systemMessage.setTitle(message.title);
                systemMessage.setContent(message.text);
                systemMessage.setDetailUrl(message.url);
                if(message.exts != null && message.exts.bizData != null  && !TextUtils.isEmpty(message.exts.bizData.messageId)) {
                    try {
                        // Parses bizData.messageId as a decimal long, so 12345 becomes 12345. A
                        // value such as 12a, or one beyond long range, throws and leaves the id at
                        // its default 0.
                        systemMessage.setMessageId(Long.parseLong(message.exts.bizData.messageId));
                    } catch (NumberFormatException e) {
                        //ignore, keep messageId 0
                    }
                }
                // exts is shared by reference, and SystemMessage does not write it to a Parcel.
                systemMessage.exts = message.exts;
                MessageContext pushContext = new MessageContext(systemMessage);
                // Hands the context to the instance returned by pushMessageDispatchInstance.
                MessageDispatcher.pushMessageDispatchInstance().notifyMessageArrived(pushContext);
            }

        } else {
            Map<String, String> trackMap = new HashMap<String, String>();
            trackMap.put("error", "channelMsg null");
        }

    }

}
