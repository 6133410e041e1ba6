/*
 * Queues events from any thread and dispatches them one at a time on the main thread. Each send
 * builds an Event, offers it to a concurrent queue, and posts a message with what 1 to a
 * main-looper handler. Each such message polls one event and hands it, with the stored Context, to
 * an EventDispatcher, which also keeps the protocols registered here. onDestory empties and nulls
 * the queue, dispatcher and handler. After that, sends are dropped and no pending message is
 * delivered.
 */
package com.alibaba.wireless.event.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.wireless.event.callback.IEventCallback;
import com.alibaba.wireless.event.handler.IEventHandler;
import com.alibaba.wireless.event.protocol.EventProtocol;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventCenter implements IEventCenter {
    private Queue<Event> mEventQueue;
    private InnerEventHandler mEventHandler;
    private IEventDispatcher mEventDispatcher;
    private Context mContext;

    public EventCenter() {
        this(null);
    }

    public EventCenter(Context context) {
        this.mEventQueue = new ConcurrentLinkedQueue<Event>();
        // Bound to the main looper, so events are matched against protocols on the UI thread
        // whichever thread called sendEvent.
        this.mEventHandler = new InnerEventHandler(Looper.getMainLooper(), this);
        this.mEventDispatcher = new EventDispatcher();
        this.mContext = context;
    }

    @Override
    public void sendEvent(String event, String action, Object param, String target) {
        this.sendEvent((Object) null, event, action, param, target, null);
    }

    @Override
    public void sendEvent(Object source, String event, String action, Object param, String target) {
        this.sendEvent(source, event, action, param, target, null);
    }

    @Override
    public void sendEvent(String event, String action, Object param, String target, IEventCallback callback) {
        this.sendEvent((Object) null, event, action, param, target, callback);
    }

    @Override
    public void sendEvent(Object source, String event, String action, Object param, String target, IEventCallback callback) {
        // The arguments are copied into a fresh Event, so the caller returns before dispatch,
        // which happens later on the main thread.
        Event inner = new Event();
        inner.event = event;
        inner.action = action;
        inner.source = source;
        inner.target = target;
        inner.callback = callback;
        inner.param = param;
        this.enqueueEvent(inner);
    }

    @Override
    public void registerEventProtocol(EventProtocol eventProtocol) {
        this.mEventDispatcher.registerEventProtocol(eventProtocol);
    }

    @Override
    public void registerEventProtocol(Object source, String event, String action, String identify, IEventHandler handler) {
        EventProtocol.Builder builder = new EventProtocol.Builder();
        // The protocol is built from the arguments; EventDispatcher drops it unless event, action
        // and identify are all non-empty.
        this.mEventDispatcher.registerEventProtocol(builder.setEvent(event).setAction(action).setIdentify(identify).setEventHandler(handler).setSource(source).build());
    }

    @Override
    public void onDestory() {
        if(this.mEventQueue != null) {
            this.mEventQueue.clear();
            this.mEventQueue = null;
        }

        if(this.mEventDispatcher != null) {
            this.mEventDispatcher.clear();
            this.mEventDispatcher = null;
        }

        if(this.mEventHandler != null) {
            // Cancels pending dispatch messages so that none reaches dispatchEvent after the queue
            // and dispatcher have been nulled.
            this.mEventHandler.removeMessages(1);
            this.mEventHandler = null;
        }

        if(this.mContext != null) {
            this.mContext = null;
        }

    }

    private void enqueueEvent(Event event) {
        // The fields are read into locals once, so the null check and the use see the same objects
        // even if onDestory nulls the fields in between.
        Queue<Event> queue = this.mEventQueue;
        InnerEventHandler handler = this.mEventHandler;
        if(event == null || queue == null || handler == null) {
            return;
        }

        queue.offer(event);
        // One message is posted per queued event, and each message polls exactly one event, so
        // events are dispatched in send order, one per message.
        Message.obtain(handler, 1).sendToTarget();
    }

    private void dispatchEvent() {
        // Called only from handleMessage on the main thread; an empty queue returns without
        // dispatching.
        Event event = this.mEventQueue.poll();
        if(event == null) {
            return;
        }

        this.mEventDispatcher.dispatchEvent(this.mContext, event);
    }

    /**
     * Holds the EventCenter weakly so that messages waiting in the main looper don't keep a
     * discarded center alive; once it is collected, messages are ignored.
     */
    private static class InnerEventHandler extends Handler {
        private static final int ENQUEUE_EVENT = 1;
        private WeakReference<EventCenter> eventCenterRef;

        InnerEventHandler(Looper looper, EventCenter eventCenter) {
            super(looper);
            this.eventCenterRef = new WeakReference<EventCenter>(eventCenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(this.eventCenterRef == null) {
                return;
            }

            EventCenter eventCenter = this.eventCenterRef.get();
            if(eventCenter == null) {
                return;
            }

            // Only what == 1 triggers a dispatch; any other message is ignored.
            if(msg.what == ENQUEUE_EVENT) {
                eventCenter.dispatchEvent();
            }

        }
    }
}
