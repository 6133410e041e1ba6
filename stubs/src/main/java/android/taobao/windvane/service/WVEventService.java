// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.service;

import java.util.ArrayList;
import java.util.List;

/** Listeners by priority level; onEvent stops at the first listener that answers success. */
public class WVEventService {
    public static final int WV_FORWARD_EVENT = 1;
    public static final int WV_NORMAL_EVENT = 2;
    public static final int WV_BACKWARD_EVENT = 3;

    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> forward = new ArrayList<>();
    private final List<WVEventListener> normal = new ArrayList<>();
    private final List<WVEventListener> backward = new ArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        addEventListener(listener, WV_NORMAL_EVENT);
    }

    public synchronized void addEventListener(WVEventListener listener, int level) {
        if (listener == null) {
            return;
        }
        List<WVEventListener> list = level == WV_FORWARD_EVENT ? forward : level == WV_BACKWARD_EVENT ? backward : normal;
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeEventListener(WVEventListener listener) {
        forward.remove(listener);
        normal.remove(listener);
        backward.remove(listener);
    }

    public WVEventResult onEvent(int id) {
        return onEvent(id, null, new Object[0]);
    }

    public WVEventResult onEvent(int id, Object... args) {
        return onEvent(id, null, args);
    }

    public WVEventResult onEvent(int id, WVEventContext context, Object... args) {
        List<WVEventListener> all = new ArrayList<>();
        synchronized (this) {
            all.addAll(forward);
            all.addAll(normal);
            all.addAll(backward);
        }
        for (WVEventListener l : all) {
            WVEventResult r = l.onEvent(id, context, args);
            if (r != null && r.isSuccess) {
                return r;
            }
        }
        return new WVEventResult(false);
    }
}
