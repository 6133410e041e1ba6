// Stand-in for the Weex 2 (MUS) SDK: receives JS exceptions of pages.
package com.taobao.android.weex_framework.adapter;

public interface IMUSJSExceptionAdapter {
    void onJSException(String bundleUrl, String errorType, String errorMsg);
}
