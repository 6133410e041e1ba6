// Stand-in for the Weex (v1) SDK: one page instance; nothing renders here, so it has no root component.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.ui.component.WXComponent;

public class WXSDKInstance {
    private final Context context;
    private WXComponent rootComponent;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public WXComponent getRootComponent() {
        return rootComponent;
    }
}
