/*
 * Contract for a dispatcher that runs a message through a pipeline chain and notifies registered
 * listeners of arrivals.
 */
package com.alibaba.lite.msg.dispatcher;

import com.alibaba.lite.msg.model.MessageContext;

/**
 * 消息接收，消息分发的接口
 */
public interface IMessageDispatcher {

    boolean dispatch(MessageContext context);

    void notifyMessageArrived(MessageContext context);

    IMessagePipeline addMessagePipeline(IMessagePipeline pipeline);

    void registerMessageListener(IMessageListener listener);
}
