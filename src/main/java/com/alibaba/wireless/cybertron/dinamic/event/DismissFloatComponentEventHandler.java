/*
 * Dinamic event handler that closes a floating layer by posting a DismissSnackBarEvent on the UI
 * component's event bus. The action comes from the first element of a list parameter and defaults
 * to "close". "noDismiss" stops at once; otherwise nothing is posted unless the context is a
 * DinamicContext with a UI component and an event bus.
 */
package com.alibaba.wireless.cybertron.dinamic.event;

import android.view.View;

import com.alibaba.wireless.cybertron.event.DismissSnackBarEvent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 关闭浮层
 */
public class DismissFloatComponentEventHandler extends AbsDinamicEventHandler {

    private static final String CLOSE = "close";
    private static final String DISMISS = "dismiss";
    private static final String NO_DISMISS = "noDismiss";

    @Override
    public void prepareBindEvent(View view, Object eventParam, Object dinamicParams) {
        super.prepareBindEvent(view, eventParam, dinamicParams);
    }

    @Override
    public void handleEvent(View view, Object eventParam) {
        super.handleEvent(view, eventParam);
    }

    @Override
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object context) {
        super.handleEvent(view, eventName, eventParam, dinamicParams, context);

        // An empty list or a non-list parameter leaves the default action.
        String action = CLOSE;
        if (eventParam instanceof List) {
            List list = (List) eventParam;
            if (list.size() > 0) {
                action = (String) list.get(0);
            }
        }
        // Checked before the context so "noDismiss" never touches the component.
        if (NO_DISMISS.equals(action)) {
            return;
        }

        if (!(context instanceof DinamicContext)) {
            return;
        }

        RocUIComponent uiComponent = ((DinamicContext) context).getUiComponent();
        if (uiComponent == null) {
            return;
        }

        EventBus eventBus = uiComponent.getEventBus();
        if (eventBus == null) {
            return;
        }

        // Example: ["dismiss"] posts code 1; ["close"], [], or any other string posts code 3.
        eventBus.post(new DismissSnackBarEvent(DISMISS.equals(action) ? 1 : 3));
    }
}
