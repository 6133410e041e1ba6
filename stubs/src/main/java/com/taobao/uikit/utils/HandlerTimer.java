// Stand-in for the Taobao UIKit's timer: the same main-thread repeating timer as the Dinamic stand-in's HandlerTimer.
package com.taobao.uikit.utils;

public class HandlerTimer extends com.taobao.android.dinamic.view.HandlerTimer {

    public HandlerTimer(Runnable task) {
        super(task);
    }

    public HandlerTimer(long interval, Runnable task) {
        super(interval, task);
    }
}
