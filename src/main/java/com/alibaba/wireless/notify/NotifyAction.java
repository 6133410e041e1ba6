package com.alibaba.wireless.notify;

/** A listener of a {@link NotifyPosition}, given the data of each change. */
public interface NotifyAction {
    void doNotify(NotifyData notifyData);
}
