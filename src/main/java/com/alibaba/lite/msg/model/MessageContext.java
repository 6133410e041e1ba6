package com.alibaba.lite.msg.model;

/**
 * One arrived message as it travels through the dispatcher: the push receiver wraps the
 * SystemMessage it built, and pipelines and listeners read it back.
 */
public class MessageContext {

    private final SystemMessage message;

    public MessageContext(SystemMessage message) {
        this.message = message;
    }

    public SystemMessage getMessage() {
        return message;
    }
}
