package com.alibaba.wireless.yuanbao.data;

import java.io.Serializable;

/**
 * Page parameters of an AI assistant page, read from its URL: the scene and bot that answer, the
 * offer the chat is about, and how the page is shown ("chat", "full" or "window").
 */
public class Param implements Serializable {
    public String scene;
    public String offerId;
    public String botInstanceCode;
    public String botContentId;
    public String botDisplayType;
    /** The page URL that opened the assistant. */
    public String url;
    public String rpcType;
    public String profileTipsType;
    public String query;
    public String spm;
    public String chatSessionId;
    /** Extra bot parameters passed through to the bot requests. */
    public String botInstanceParam;

    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public String getOfferId() { return offerId; }
    public void setOfferId(String offerId) { this.offerId = offerId; }
    public String getBotInstanceCode() { return botInstanceCode; }
    public void setBotInstanceCode(String botInstanceCode) { this.botInstanceCode = botInstanceCode; }
    public String getBotContentId() { return botContentId; }
    public void setBotContentId(String botContentId) { this.botContentId = botContentId; }
    public String getBotDisplayType() { return botDisplayType; }
    public void setBotDisplayType(String botDisplayType) { this.botDisplayType = botDisplayType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getRpcType() { return rpcType; }
    public void setRpcType(String rpcType) { this.rpcType = rpcType; }
    public String getProfileTipsType() { return profileTipsType; }
    public void setProfileTipsType(String profileTipsType) { this.profileTipsType = profileTipsType; }
    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }
    public String getSpm() { return spm; }
    public void setSpm(String spm) { this.spm = spm; }
    public String getChatSessionId() { return chatSessionId; }
    public void setChatSessionId(String chatSessionId) { this.chatSessionId = chatSessionId; }
    public String getBotInstanceParam() { return botInstanceParam; }
    public void setBotInstanceParam(String botInstanceParam) { this.botInstanceParam = botInstanceParam; }
}
