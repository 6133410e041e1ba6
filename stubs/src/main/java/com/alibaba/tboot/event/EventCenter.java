// Stand-in for the TBoot plugin kernel: an in-process event bus keyed by event name.
package com.alibaba.tboot.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final Map<String, List<IEventHandler>> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void registerEventHandler(String eventName, IEventHandler handler) {
        if (eventName == null || handler == null) {
            return;
        }
        List<IEventHandler> list = handlers.get(eventName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            handlers.put(eventName, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public void unregisterEventHandler(IEventHandler handler) {
        for (List<IEventHandler> list : handlers.values()) {
            list.remove(handler);
        }
    }

    /** Delivers to the handlers registered for event.eventName; MAIN handlers run on the main looper. */
    public void sendEvent(final Event event) {
        if (event == null || event.eventName == null) {
            return;
        }
        List<IEventHandler> list = handlers.get(event.eventName);
        if (list == null) {
            return;
        }
        for (final IEventHandler h : new ArrayList<>(list)) {
            if (h.getExecuteThread() == ExecuteThread.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        h.handlerEvent(event);
                    }
                });
            } else {
                h.handlerEvent(event);
            }
        }
    }
}
