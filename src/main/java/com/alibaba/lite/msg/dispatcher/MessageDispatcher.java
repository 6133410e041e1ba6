/*
 * Holds two dispatcher instances, one for pushed and one for pulled messages, each with its own
 * pipeline chain and listener list. dispatch() hands a message to the head pipeline, while
 * notifyMessageArrived() passes it to every listener in registration order. Whichever accessor
 * runs first triggers a one-time setup that registers the notification listener on the push
 * instance.
 */
package com.alibaba.lite.msg.dispatcher;

import com.alibaba.lite.msg.listener.NotifyPushMessageListener;
import com.alibaba.lite.msg.model.MessageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Name: MessageDispatcher
 * Package：com.alibaba.lite.msg.dispatcher
 * Description: 消息接收、派发分发器
 */
public class MessageDispatcher implements IMessageDispatcher {

    private static MessageDispatcher pushMessageDispatchInstance = new MessageDispatcher();
    private static MessageDispatcher pullMessageDispatchInstance = new MessageDispatcher();
    private static boolean isInit = false;
    private static Object lock = new Object();

    private IMessagePipeline messagePipeline;
    private List<IMessageListener> listeners = new ArrayList<>();

    private MessageDispatcher() {}

    /**
     * isInit is set before init() runs because init() calls this same accessor; the synchronized
     * lock is reentrant, so the nested call sees isInit true and returns without recursing.
     */
    public final static MessageDispatcher pushMessageDispatchInstance() {
        synchronized (lock) {
            if (!isInit) {
                isInit = true;
                init();
            }
            return pushMessageDispatchInstance;
        }
    }

    public final static MessageDispatcher pullMessageDispatchInstance() {
        synchronized (lock) {
            if (!isInit) {
                isInit = true;
                init();
            }
            return pullMessageDispatchInstance;
        }
    }

    private static void init() {
        // 注册消息通知的监听
        pushMessageDispatchInstance().registerMessageListener(new NotifyPushMessageListener());
    }

    @Override
    public boolean dispatch(MessageContext context) {
        // Returns false when the context is null or no pipeline was added; otherwise returns the
        // head pipeline's result.
        if (context != null && messagePipeline != null) {
            return messagePipeline.handleMessage(context);
        }
        return false;
    }

    @Override
    public void notifyMessageArrived(MessageContext context) {
        for (IMessageListener l : listeners) {
            l.onMessageArrive(context);
        }
    }

    @Override
    public IMessagePipeline addMessagePipeline(IMessagePipeline pipeline) {
        // The first pipeline becomes the head and is returned; later ones go to the head's
        // addNextMessagePipeline, whose result is returned.
        if (messagePipeline == null) {
            messagePipeline = pipeline;
        } else {
            return messagePipeline.addNextMessagePipeline(pipeline);
        }
        return messagePipeline;
    }

    @Override
    public void registerMessageListener(IMessageListener listener) {
        listeners.add(listener);
    }
}
