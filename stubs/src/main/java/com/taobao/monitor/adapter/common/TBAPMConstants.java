// Stand-in for the APM adapter: switches the app sets before the APM starts.
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {
    public static boolean open = true;
    public static boolean needTBExecutor = true;
    public static boolean needDatahub = true;
    public static boolean needOrange = true;
    public static PageVisibleAlgorithm defaultPageVisibleAlgorithm = PageVisibleAlgorithm.AREA;
    public static String sRealtimeTraceId;
    public static String sRealtimeTraceIdSource;
}
