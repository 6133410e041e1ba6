// Stand-in for the Weex 2 (MUS) SDK: creates the APM monitor of an instance.
package com.taobao.android.weex_framework.performance;

public interface IApmGenerator {
    IWMApmMonitorAdapter generateApmInstance(String type);
}
