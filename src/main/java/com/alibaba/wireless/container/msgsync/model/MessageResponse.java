/*
 * Response wrapper for a network call, holding the decoded MessageData payload that getData
 * returns.
 */
package com.alibaba.wireless.container.msgsync.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MessageResponse extends BaseOutDo {

    private MessageData data;

    public void setData(MessageData data) {
        this.data = data;
    }

    @Override
    public MessageData getData() {
        return data;
    }
}
