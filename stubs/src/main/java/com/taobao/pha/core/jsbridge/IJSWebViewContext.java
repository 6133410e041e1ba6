// Stand-in for the PHA (progressive hybrid app) SDK: the bridge context a PHA app's worker calls plugins through.
package com.taobao.pha.core.jsbridge;

public interface IJSWebViewContext {
    void onDestroy();
}
