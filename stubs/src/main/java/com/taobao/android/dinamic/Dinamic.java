// Stand-in for the Dinamic (v2) SDK entry point: event handlers registered here go to the shared DRegisterCenter, view constructors to DinamicViewHelper. It renders no template.
package com.taobao.android.dinamic;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.exception.DinamicException;

public class Dinamic {
    public static void init(Context context, boolean debuggable) {
    }

    public static void registerView(String type, DinamicViewAdvancedConstructor constructor) {
        if (type == null || constructor == null) {
            throw new DinamicException("registerView: type and constructor are required");
        }
        DinamicViewHelper.viewConstructors.put(type, constructor);
    }

    public static void registerEventHandler(String name, AbsDinamicEventHandler handler) {
        DRegisterCenter.shareCenter().registerEventHandler(name, handler);
    }

    public static void bindData(View view, Object data, Object context) {
    }
}
