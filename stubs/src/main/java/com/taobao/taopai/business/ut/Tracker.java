// Stand-in for the Taopai SDK's tracking: a flow's messages and errors.
package com.taobao.taopai.business.ut;

public interface Tracker {
    void sendMessage(String event, String page, String... details);

    void sendError(Throwable error);
}
