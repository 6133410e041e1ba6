/*
 * Data holder that fastjson fills from a push payload's JSON, both through its setters and through
 * its public fields. The push receiver then copies the channel fields, title, text, url and exts
 * into a SystemMessage for dispatch. After parsing, the receiver overwrites messageId with the
 * intent's messageId extra.
 */
package com.alibaba.lite.msg.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AgooMessage implements IMTOPDataObject {
    private String channelDefineId;
    private String channelName;
    private String channelIconUrl;
    private SystemMessage message;
    private int unreadCount;
    private String bizExtInfo;
    private String messageId;


    public String getChannelDefineId() {
        return channelDefineId;
    }

    public void setChannelDefineId(String channelDefineId) {
        this.channelDefineId = channelDefineId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIconUrl() {
        return channelIconUrl;
    }

    public void setChannelIconUrl(String channelIconUrl) {
        this.channelIconUrl = channelIconUrl;
    }

    public SystemMessage getMessage() {
        return message;
    }

    public void setMessage(SystemMessage message) {
        this.message = message;
    }

    /**
     * Writes the same field as setMessage, so a JSON key named channelMsg also lands in message
     * when fastjson binds by setter name.
     */
    public void setChannelMsg(SystemMessage message) {
        this.message = message;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getBizExtInfo() {
        return bizExtInfo;
    }

    public void setBizExtInfo(String bizExtInfo) {
        this.bizExtInfo = bizExtInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


    /**
     * fastjson binds these public fields directly. The receiver needs both title and text to be
     * non-empty before it builds a SystemMessage.
     */
    public String title;
    public String text;
    public String pushShowType;
    public String url;
    public ExtsMessage exts;
}
