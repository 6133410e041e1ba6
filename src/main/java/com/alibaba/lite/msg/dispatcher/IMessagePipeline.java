package com.alibaba.lite.msg.dispatcher;

import com.alibaba.lite.msg.model.MessageContext;

/**
 * Name: IMessagePipeline
 * Package：com.alibaba.lite.msg.dispatcher
 * Description: 消息处理链
 */
public interface IMessagePipeline {

    /**
     * 开始处理消息
     * @param context
     * @return
     */
    boolean handleMessage(MessageContext context);

    /**
     * Next stage in this chain.
     */
    IMessagePipeline nextMessagePipeline();

    /**
     * MessageDispatcher appends every stage after its first through this, and returns what this
     * returns.
     */
    IMessagePipeline addNextMessagePipeline(IMessagePipeline pipeline);
}
