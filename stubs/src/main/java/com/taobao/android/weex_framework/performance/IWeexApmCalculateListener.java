// Stand-in for the Weex 2 (MUS) SDK: receives calculated APM values of a page.
package com.taobao.android.weex_framework.performance;

public interface IWeexApmCalculateListener {
    void onCalculated(String key, Object value);
}
