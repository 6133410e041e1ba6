package com.alibaba.wireless.notify;

/** What a {@link NotifyPosition} hands to its listeners; senders subclass it with their content. */
public class NotifyData {
}
