// Stand-in for the Dinamic (v2) SDK entry point: event handlers registered here go to the shared DRegisterCenter.
package com.taobao.android.dinamic;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

public class Dinamic {
    public static void registerEventHandler(String name, AbsDinamicEventHandler handler) {
        DRegisterCenter.shareCenter().registerEventHandler(name, handler);
    }
}
