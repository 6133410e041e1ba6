package com.alibaba.wireless.container.msgsync.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One channel's mailbox as the gateway returns it: the messages and their unread count.
 */
public class MessageData {
    public List<JSONObject> messages;
    public int totalCount;
}
