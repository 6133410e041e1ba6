package com.alibaba.lite.msg.dispatcher;

import com.alibaba.lite.msg.model.MessageContext;

/**
 * Name: IMessageListener
 * Package：com.alibaba.lite.msg.dispatcher
 */
public interface IMessageListener {

    /**
     *  when new message come, will call this method
     * @param messageContext
     */
    void onMessageArrive(MessageContext messageContext);
}
