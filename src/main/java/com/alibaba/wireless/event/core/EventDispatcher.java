/*
 * Routes events to annotated handler methods. Protocols registered with a source are kept weakly
 * and the others strongly. An event matches a protocol when the names and actions are equal and
 * the event's target, if given, equals the protocol's identify. Strong protocols are consulted
 * only when no weak one matched. For each match, the handler's declared methods are searched for
 * an @Action whose action equals the protocol's, and that method is invoked with an EventContext,
 * either posted to Handler_ or run on AliThreadPool according to the annotation's runOnUiThread.
 */
package com.alibaba.wireless.event.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.event.handler.IEventHandler;
import com.alibaba.wireless.event.protocol.EventProtocol;
import com.alibaba.wireless.util.Handler_;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventDispatcher implements IEventDispatcher {
    /**
     * Protocols registered with a non-null source; held weakly so that registration does not keep
     * them alive, and cleared entries are pruned during later weak registrations.
     */
    private Set<WeakReference<EventProtocol>> protocolsWeak;
    /**
     * Protocols registered without a source, held strongly until clear().
     */
    private Set<EventProtocol> protocols;

    public EventDispatcher() {
        this.protocolsWeak = Collections.synchronizedSet(new HashSet<WeakReference<EventProtocol>>());
        this.protocols = Collections.synchronizedSet(new HashSet<EventProtocol>());
    }

    @Override
    public void dispatchEvent(Context context, Event event) {
        if(event == null) {
            return;
        }

        // Events with an empty name or action are ignored, since isTargetReceiver could never
        // match them.
        if(!TextUtils.isEmpty(event.event) && !TextUtils.isEmpty(event.action)) {
            if(this.protocolsWeak.size() != 0 || this.protocols.size() != 0) {
                List<EventProtocol> eventProtocols = this.findEventProtocol(event);
                if(eventProtocols.size() == 0) {
                    return;
                }

                Iterator<EventProtocol> iterator = eventProtocols.iterator();

                while(iterator.hasNext()) {
                    EventProtocol protocol = iterator.next();
                    this.startInvoke(event, protocol);
                }

            }
        }
    }

    /**
     * Uses the protocol's action, not the event's; the two are equal here, because
     * isTargetReceiver already required it.
     */
    private void startInvoke(Event event, EventProtocol protocol) {
        String action = protocol.getAction();
        if(TextUtils.isEmpty(action)) {
            return;
        }

        IEventHandler eventHandler = protocol.getEventHandler();
        if(eventHandler == null) {
            return;
        }

        // Look up the handler method annotated with the matching action
        Method[] methods = eventHandler.getClass().getDeclaredMethods();
        // getDeclaredMethods returns only methods declared in the handler's own class, so @Action
        // methods inherited from a superclass are not found.
        if(methods != null && methods.length != 0) {
            Method m = null;
            Action anno = null;
            int length = methods.length;

            // The first method with a matching action wins; which one comes first depends on the
            // order of getDeclaredMethods, which Java does not specify.
            for(int i = 0; i < length; ++i) {
                Method method = methods[i];
                anno = method.getAnnotation(Action.class);
                if(anno != null && action.equals(anno.action())) {
                    m = method;
                    break;
                }
            }

            if(m == null) {
                return;
            }

            // The EventContext is built now, on the dispatching thread, before the runnable is
            // handed off.
            Runnable r = this.createInvokeRunnable(m, eventHandler, this.createEventContext(event, protocol));
            // anno still holds the matched method's annotation, because the loop breaks right
            // after the match.
            if(anno.runOnUiThread()) {
                Handler_.getInstance().post(r);
            } else {
                AliThreadPool.runNow(r);
            }

        }
    }

    private Runnable createInvokeRunnable(final Method method, final IEventHandler eventHandler, final EventContext eventContext) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // setAccessible allows private annotated methods; any exception, including one
                    // the handler throws wrapped in InvocationTargetException, is printed and not
                    // rethrown.
                    method.setAccessible(true);
                    method.invoke(eventHandler, new Object[]{eventContext});
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private EventContext createEventContext(Event event, EventProtocol protocol) {
        EventContext eventContext = new EventContext();
        eventContext.source = event.source;
        // target is the registering protocol's source, so the handler receives the object it was
        // registered with.
        eventContext.target = protocol.getSource();
        eventContext.callback = event.callback;
        eventContext.param = event.param;
        // paramObj is set only when param is a JSONObject; otherwise it keeps its default.
        if(event.param instanceof JSONObject) {
            eventContext.paramObj = (JSONObject) event.param;
        }

        return eventContext;
    }

    private List<EventProtocol> findEventProtocol(Event event) {
        List<EventProtocol> eventProtocols = new ArrayList<>();
        // Iterates over a copy of the set, so registrations made during the loop do not change
        // what is being iterated.
        Iterator<WeakReference<EventProtocol>> weakIterator = new ArrayList<>(this.protocolsWeak).iterator();

        EventProtocol protocol;
        while(weakIterator.hasNext()) {
            WeakReference<EventProtocol> reference = weakIterator.next();
            if(reference != null) {
                // A collected protocol yields null, which isTargetReceiver rejects.
                protocol = reference.get();
                if(this.isTargetReceiver(protocol, event)) {
                    eventProtocols.add(protocol);
                }
            }
        }

        // Fall back to strongly held protocols only when no weak one matched
        if(eventProtocols.size() == 0) {
            Iterator<EventProtocol> iterator = new ArrayList<>(this.protocols).iterator();

            while(iterator.hasNext()) {
                protocol = iterator.next();
                if(this.isTargetReceiver(protocol, event)) {
                    eventProtocols.add(protocol);
                }
            }
        }

        return eventProtocols;
    }

    /**
     * Example: an event "cart"/"refresh" with no target matches every protocol registered for
     * "cart"/"refresh"; with target "list" it matches only the one whose identify is "list".
     */
    private boolean isTargetReceiver(EventProtocol protocol, Event event) {
        boolean target = false;
        if(protocol == null) {
            return target;
        } else if(event == null) {
            return target;
        } else {
            String eventName = event.event;
            String eventProtocol = protocol.getEvent();
            String eventTarget = event.target;
            String eventIdentify = protocol.getIdentify();
            String eventAction = event.action;
            String protocolAction = protocol.getAction();
            if(!TextUtils.isEmpty(eventName) && eventName.equals(eventProtocol)) {
                target = true;
            } else {
                target = false;
                return target;
            }

            if(!TextUtils.isEmpty(eventAction) && eventAction.equals(protocolAction)) {
                target = true;
            } else {
                target = false;
                return target;
            }

            // An empty target acts as a broadcast to every protocol with the same event and
            // action.
            if(!TextUtils.isEmpty(eventTarget) && !eventTarget.equals(eventIdentify)) {
                target = false;
                return target;
            } else {
                target = true;
                return target;
            }
        }
    }

    @Override
    public void registerEventProtocol(EventProtocol protocol) {
        if(protocol == null) {
            return;
        }

        // Protocols missing an event, action or identify are dropped silently.
        if(!TextUtils.isEmpty(protocol.getEvent()) && !TextUtils.isEmpty(protocol.getAction()) && !TextUtils.isEmpty(protocol.getIdentify())) {
            if(protocol.getSource() == null) {
                // A HashSet holds each sourceless protocol, so registering an equal protocol again
                // adds nothing.
                this.protocols.add(protocol);
            } else {
                // WeakReference does not override equals, so the set is scanned for the same
                // protocol, and cleared references are dropped on the way.
                synchronized (this.protocolsWeak) {
                    Iterator<WeakReference<EventProtocol>> it = this.protocolsWeak.iterator();
                    while(it.hasNext()) {
                        EventProtocol registered = it.next().get();
                        if(registered == null) {
                            it.remove();
                        } else if(registered == protocol) {
                            return;
                        }
                    }
                    this.protocolsWeak.add(new WeakReference<EventProtocol>(protocol));
                }
            }

        }
    }

    @Override
    public void clear() {
        // After this both sets are null, so the dispatcher must receive no further events or
        // registrations; EventCenter drops its reference right after calling it.
        this.protocols.clear();
        this.protocols = null;
        this.protocolsWeak.clear();
        this.protocolsWeak = null;
    }
}
