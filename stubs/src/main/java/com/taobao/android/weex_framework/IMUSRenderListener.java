// Stand-in for the Weex 2 (MUS) SDK: render lifecycle callbacks of an instance.
package com.taobao.android.weex_framework;

public interface IMUSRenderListener {
    void onForeground(MUSInstance instance);
    void onPrepareSuccess(MUSInstance instance);
    void onRenderSuccess(MUSInstance instance);
    void onRenderFailed(MUSInstance instance, int code, String errorInfo, boolean isFatal);
    void onRefreshSuccess(MUSInstance instance);
    void onRefreshFailed(MUSInstance instance, int code, String errorInfo, boolean isFatal);
    void onJSException(MUSInstance instance, int code, String errorInfo);
    void onFatalException(MUSInstance instance, int code, String errorInfo);
    void onDestroyed(MUSDKInstance instance);
}
