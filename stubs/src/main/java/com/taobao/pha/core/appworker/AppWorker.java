// Stand-in for the PHA (progressive hybrid app) SDK: the app's script worker; it runs no script and keeps the messages sent to it.
package com.taobao.pha.core.appworker;

import java.util.ArrayList;
import java.util.List;

public class AppWorker {
    private final List<Object> messages = new ArrayList<>();

    public synchronized void callJS(Object message) {
        messages.add(message);
    }

    public synchronized List<Object> getMessages() {
        return new ArrayList<>(messages);
    }
}
