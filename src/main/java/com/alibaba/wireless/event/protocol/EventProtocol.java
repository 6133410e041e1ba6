/*
 * Holds the identity of an event registration, made of event, action and identify strings, plus an
 * opaque source object and the IEventHandler to run. Instances come only from the nested Builder,
 * whose setters write straight into the private fields of one protocol object. Equality and
 * hashing use just the three string keys, so two protocols with different sources or handlers
 * compare equal.
 */
package com.alibaba.wireless.event.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.event.handler.IEventHandler;

public class EventProtocol {
    private String event;
    private String action;
    private String identify;
    private Object source;
    private IEventHandler eventHandler;

    private EventProtocol() {

    }

    public String getEvent() {
        return event;
    }

    public String getAction() {
        return action;
    }

    public String getIdentify() {
        return identify;
    }

    public Object getSource() {
        return source;
    }

    public IEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * True only when event, action and identify are all non-empty on the other object and each
     * matches this one's value; an empty or null key on either side makes the result false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof EventProtocol) {
            EventProtocol target = (EventProtocol) obj;
            String event = target.event;
            String action = target.action;
            String identify = target.identify;
            if (!TextUtils.isEmpty(event) && event.equals(this.event)) {
                if (!TextUtils.isEmpty(action) && action.equals(this.action)) {
                    if (!TextUtils.isEmpty(identify) && identify.equals(this.identify)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sums the hashes of the same three keys that equals compares, so equal protocols always
     * produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return event.hashCode() + action.hashCode() + identify.hashCode();
    }

    public static class Builder {
        private EventProtocol protocol;

        public Builder() {
            protocol = new EventProtocol();
        }

        public Builder setEvent(String event) {
            protocol.event = event;
            return this;
        }

        public Builder setAction(String action) {
            protocol.action = action;
            return this;
        }

        public Builder setIdentify(String identify) {
            protocol.identify = identify;
            return this;
        }

        public Builder setSource(Object source) {
            protocol.source = source;
            return this;
        }

        public Builder setEventHandler(IEventHandler eventHandler) {
            protocol.eventHandler = eventHandler;
            return this;
        }

        /**
         * Empty keys are only logged at debug level and the protocol is still returned; build
         * hands back the builder's own instance, so setter calls on this Builder after build still
         * change it.
         */
        public EventProtocol build() {
            if (TextUtils.isEmpty(protocol.event)) {
                Log.d("EventProtocol", "EventProtocol event is empty");
            }
            if (TextUtils.isEmpty(protocol.action)) {
                Log.d("EventProtocol", "EventProtocol action is empty");
            }
            if (TextUtils.isEmpty(protocol.identify)) {
                Log.d("EventProtocol", "EventProtocol identify is empty");
            }
            return protocol;
        }
    }
}
