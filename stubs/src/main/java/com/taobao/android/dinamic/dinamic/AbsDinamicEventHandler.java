// Stand-in for the Dinamic (v2) SDK: base of a v2 template event handler.
package com.taobao.android.dinamic.dinamic;

import android.view.View;

public abstract class AbsDinamicEventHandler {
    public abstract void handleEvent(View view, String eventName, Object eventParam, Object dinamicParams, Object dinamicContext);

    public void prepareBindEvent(View view, Object eventParam, Object dinamicParams) {
    }
}
