// Stand-in for the DinamicX SDK: an event raised by a template widget, identified by its 64-bit id.
package com.taobao.android.dinamicx.expression.event;

import java.util.Map;

public class DXEvent {
    protected long eventId;
    protected Map<String, Object> args;
    protected boolean prepareBind;

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() { return eventId; }
    public void setEventId(long eventId) { this.eventId = eventId; }
    public Map<String, Object> getArgs() { return args; }
    public void setArgs(Map<String, Object> args) { this.args = args; }
    public boolean isPrepareBind() { return prepareBind; }
    public void setPrepareBind(boolean prepareBind) { this.prepareBind = prepareBind; }
}
