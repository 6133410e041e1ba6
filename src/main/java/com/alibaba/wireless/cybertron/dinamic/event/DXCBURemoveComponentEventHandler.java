/*
 * DinamicX event handler that removes the UI component owning the template, either at once or
 * after a delay given in the event's first argument. It acts only when the runtime context carries
 * a DinamicContext with a UI component; any other context is ignored.
 */
package com.alibaba.wireless.cybertron.dinamic.event;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.util.Handler_;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXCBURemoveComponentEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_CBUREMOVECOMPONENT = -5579211006109836019L;

    /**
     * Adds nothing to the base class.
     */
    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        // A null runtime context means there is no component to remove.
        if (context == null) {
            return;
        }

        Object dxUserContext = context.getDxUserContext();
        if (dxUserContext instanceof DinamicContext) {
            DinamicContext dinamicContext = (DinamicContext) dxUserContext;
            RocUIComponent uiComponent = dinamicContext.getUiComponent();
            if (uiComponent != null) {
                long delay = 0;
                // args[0] is the delay in milliseconds as a decimal string. Missing, non-string
                // or unparsable args, "0" and negative values remove the component at once.
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    String delayStr = (String) args[0];
                    try {
                        delay = Long.parseLong(delayStr);
                    } catch (NumberFormatException e) {
                        delay = 0;
                    }
                }
                // Example: args ["300"] parse to 300, so removal is posted roughly 300 ms later;
                // ["abc"] or ["-5"] take the immediate path.
                if (delay > 0) {
                    // This class keeps no handle to the posted runnable, so a delayed removal
                    // cannot be cancelled from here.
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uiComponent.removeSelf();
                        }
                    }, delay);
                } else {
                    uiComponent.removeSelf();
                }
            }
        }
    }
}
