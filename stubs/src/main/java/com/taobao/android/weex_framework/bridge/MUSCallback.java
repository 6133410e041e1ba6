// Stand-in for the Weex 2 (MUS) SDK: callback a module method answers JS with; keeps what it was invoked with.
package com.taobao.android.weex_framework.bridge;

import java.util.ArrayList;
import java.util.List;

public class MUSCallback {
    private final List<Object[]> invocations = new ArrayList<>();

    public synchronized void invoke(Object... args) {
        invocations.add(args);
        onInvoke(args);
    }

    public synchronized void invokeAndKeepAlive(Object... args) {
        invoke(args);
    }

    /** Override to observe invocations. */
    protected void onInvoke(Object[] args) {
    }

    public synchronized List<Object[]> getInvocations() {
        return new ArrayList<>(invocations);
    }
}
