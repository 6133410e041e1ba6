/*
 * Copies text to the clipboard when a DinamicX event fires. If the first event argument is a
 * String, it is passed to ClipBoardHelper.ctrlC with true; any other argument, or none, does
 * nothing.
 */
package com.alibaba.wireless.yuanbao.event;

import com.alibaba.wireless.yuanbao.util.ClipBoardHelper;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXAiCopyTextEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_AICOPYTEXT = -6139865201162114540L;

    @Override
    public void prepareBindEventWithArgs(Object[] oriArgs, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(oriArgs, context);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] oriArgs, DXRuntimeContext context) {
        if (oriArgs != null && oriArgs.length >= 1) {
            Object oriArg = oriArgs[0];
            if (oriArg instanceof String) {
                ClipBoardHelper.ctrlC((String) oriArg, true);
            }
        }
    }
}
