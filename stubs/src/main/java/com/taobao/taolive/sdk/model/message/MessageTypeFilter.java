// Stand-in for the live-room SDK: the message types a listener wants (none given: all).
package com.taobao.taolive.sdk.model.message;

public class MessageTypeFilter {
    private final int[] types;

    public MessageTypeFilter(int... types) {
        this.types = types;
    }

    public boolean filter(int msgType) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (int type : types) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }
}
