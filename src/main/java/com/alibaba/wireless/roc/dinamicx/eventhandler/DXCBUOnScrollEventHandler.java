/*
 * Turns a DinamicX scroll event into an OnScrollEvent posted on the owning roc component's
 * EventBus. handleEvent finds the DinamicContext in the runtime context, resolves its component
 * and bus, reads both offsets through toInt and posts. A missing context, a collected component or
 * a null bus ends it without posting.
 */
package com.alibaba.wireless.roc.dinamicx.eventhandler;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Template event "cbuOnScroll" (key 3643509886256751889): a scroller inside a roc DX component
 * moved. The offsets ("offsetX"/"offsetY" event args, else args[0]/args[1]) are posted as an
 * {@link OnScrollEvent} on the component's page EventBus. Without a roc component nothing is
 * posted.
 */
public class DXCBUOnScrollEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_CBUONSCROLL = 3643509886256751889L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // Returns when the runtime context is null or when neither its DX user context nor its
        // user context is a DinamicContext. The DX one is preferred below.
        if (runtimeContext == null || !(runtimeContext.getDxUserContext() instanceof DinamicContext)
                && !(runtimeContext.getUserContext() instanceof DinamicContext)) {
            return;
        }
        DinamicContext dinamicContext = runtimeContext.getDxUserContext() instanceof DinamicContext
                ? (DinamicContext) runtimeContext.getDxUserContext() : (DinamicContext) runtimeContext.getUserContext();
        RocUIComponent component = dinamicContext.getUiComponent();
        // The context holds the component weakly, so it can be gone by the time the event fires.
        if (component == null) {
            return;
        }
        EventBus bus = component.getEventBus();
        if (bus == null) {
            return;
        }
        Map<String, Object> eventArgs = event == null ? null : event.getArgs();
        int offsetX = toInt(eventArgs == null ? null : eventArgs.get("offsetX"), args, 0);
        int offsetY = toInt(eventArgs == null ? null : eventArgs.get("offsetY"), args, 1);
        bus.post(new OnScrollEvent(component, offsetX, offsetY));
    }

    /**
     * The named event arg is read first, then the positional arg. Numbers are truncated, and text
     * goes through parseDouble, so "12.7" gives 12, while "abc" or a missing value gives 0.
     */
    private static int toInt(Object value, Object[] args, int argIndex) {
        if (value == null && args != null && args.length > argIndex) {
            value = args[argIndex];
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(String.valueOf(value));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * Scroll position of a scroller inside a roc DX component.
     */
    public static class OnScrollEvent {
        public final RocUIComponent component;
        public final int offsetX;
        public final int offsetY;

        public OnScrollEvent(RocUIComponent component, int offsetX, int offsetY) {
            this.component = component;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
