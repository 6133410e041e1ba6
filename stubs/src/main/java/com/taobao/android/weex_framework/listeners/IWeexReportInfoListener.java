// Stand-in for the Weex 2 (MUS) SDK: receives report info (e.g. white screen checks) of an instance.
package com.taobao.android.weex_framework.listeners;

import java.util.Map;

public interface IWeexReportInfoListener {
    void reportInfo(Map<String, Object> info);
}
