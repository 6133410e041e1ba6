// Stand-in for the Dinamic (v2) SDK: base of a v2 template event handler.
package com.taobao.android.dinamic.dinamic;

import android.view.View;

public abstract class AbsDinamicEventHandler {
    /** Called when a template fires the event this handler is registered under; does nothing by default. */
    public void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext) {
    }

    /** Called for a template event that carries only its parameter; does nothing by default. */
    public void handleEvent(View view, Object eventParam) {
    }

    public void prepareBindEvent(View view, Object eventParam, Object dinamicParams) {
    }
}
