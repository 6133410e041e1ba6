// Stand-in for the Weex (v1) SDK: a native module that pages call by name; the page instance is set when it is bound.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
