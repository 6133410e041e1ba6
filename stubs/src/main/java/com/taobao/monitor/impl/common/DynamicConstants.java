// Stand-in for the APM SDK: switches for what the APM measures.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needShadowAlgorithm = false;
    public static boolean needFixCollectionsRemove = false;
    public static boolean needViewInInfo = false;
    public static boolean needBatteryCanary = false;
    public static boolean needPeriodicMemoryNotify = true;
    public static boolean needLauncher = true;
    public static boolean needActivityPage = true;
    public static boolean needPageLoad = false;
    public static boolean needFragmentLifecycle = true;
    public static boolean needFragment = false;
    public static boolean needFrameData = false;
    public static boolean needMainThreadMonitor = false;
}
