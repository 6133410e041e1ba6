/*
 * Dinamic event handler that asks the page to scroll to another component when one is clicked. The
 * first element of a list parameter names the target. When the context is a DinamicContext with a
 * UI component and an event bus, it posts a "scrollTo" component event whose data maps
 * "targetComponent" to that name.
 */
package com.alibaba.wireless.cybertron.dinamic.event;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.roc.event.ComponentEvent;
import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击模块，滚动到指定模块
 */
public class ScrollToComponentEventHandler extends AbsDinamicEventHandler {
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
        if (!(eventParam instanceof List)) {
            return;
        }

        List list = (List) eventParam;
        if (list.size() <= 0) {
            return;
        }

        // String.valueOf turns a null element into the text "null", so this check only rejects an
        // empty string.
        if (TextUtils.isEmpty(String.valueOf(list.get(0)))) {
            return;
        }

        // Non-string elements are turned into text, so [42] targets "42".
        String target = String.valueOf(list.get(0));
        if (!(context instanceof DinamicContext)) {
            return;
        }
        DinamicContext dinamicContext = (DinamicContext) context;
        if (dinamicContext.getUiComponent() == null) {
            return;
        }
        EventBus eventBus = dinamicContext.getUiComponent().getEventBus();
        if (eventBus == null) {
            return;
        }
        Map data = new HashMap();
        data.put("targetComponent", target);
        // Example: ["header"] posts "scrollTo" with {"targetComponent": "header"}, with the
        // clicked component as source.
        ComponentEvent event = new ComponentEvent("scrollTo", data, dinamicContext.getUiComponent());
        eventBus.post(event);
    }
}
