// Stand-in for the Dinamic (v2) SDK: the view constructors registered by element type.
package com.taobao.android.dinamic;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DinamicViewHelper {
    static Map<String, DinamicViewAdvancedConstructor> viewConstructors = new ConcurrentHashMap<>();

    public static DinamicViewAdvancedConstructor getViewConstructor(String type) {
        return type == null ? null : viewConstructors.get(type);
    }
}
