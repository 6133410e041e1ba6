package com.alibaba.wireless.ut.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hands tracking notices (UTEvent) to registered observers. Observers are held weakly: one that is
 * no longer referenced elsewhere drops out without unregister. post delivers on the caller's
 * thread, in no promised order.
 */
public class UTEventCenter {

    /** Receives every event posted to the center it is registered with. */
    public interface IUTEventObserver {
        void onEvent(UTEvent<?> event);
    }

    private static final UTEventCenter DEFAULT = new UTEventCenter();

    private final Set<IUTEventObserver> observers =
            Collections.newSetFromMap(new WeakHashMap<IUTEventObserver, Boolean>());

    public static UTEventCenter getDefault() {
        return DEFAULT;
    }

    /** Registering the same observer twice keeps one entry. Null is ignored. */
    public synchronized void register(IUTEventObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IUTEventObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public synchronized boolean isRegistered(IUTEventObserver observer) {
        return observer != null && observers.contains(observer);
    }

    /**
     * Delivers the event to every observer registered now. Observers may register or unregister
     * from onEvent; that takes effect for the next post.
     */
    public void post(UTEvent<?> event) {
        if (event == null) {
            return;
        }
        List<IUTEventObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (IUTEventObserver observer : snapshot) {
            if (observer != null) {
                observer.onEvent(event);
            }
        }
    }
}
