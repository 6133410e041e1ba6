/*
 * Turns a DinamicX event into a local broadcast with action com.alibaba.lite.refresh.home.tab,
 * carrying the event's first argument as the String extra "key" for whatever receiver is
 * registered for that action.
 */
package com.alibaba.lite.next.view.dx;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.util.AppBaseUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXAi1688_refresh_home_tabEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_AI1688_REFRESH_HOME_TAB = 7372719053308638884L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        // Only a String first argument is forwarded; empty args or any other type end the event
        // with no broadcast.
        if (args == null || args.length < 1 || !(args[0] instanceof String)){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.alibaba.lite.refresh.home.tab");
        intent.putExtra("key", (String)args[0]);
        // The broadcast goes through the application's LocalBroadcastManager, so it reaches
        // receivers in this process whichever view fired the event.
        LocalBroadcastManager.getInstance(AppBaseUtil.getApplication()).sendBroadcast(intent);
    }
}
