// Stand-in for the Dinamic (v2) SDK entry point: event handlers registered here go to the shared DRegisterCenter; v2 views are not rendered here, so binding new data to one changes nothing.
package com.taobao.android.dinamic;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class Dinamic {
    public static void registerEventHandler(String name, AbsDinamicEventHandler handler) {
        DRegisterCenter.shareCenter().registerEventHandler(name, handler);
    }

    public static void bindData(View view, Object data, Object context) {
    }
}
