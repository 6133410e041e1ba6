package com.alibaba.wireless.yasuo.launcher.bootstrap;

/**
 * What the bootstrap needs to know about this start: the package, the current process and when
 * the start began.
 */
public class Options {
    public String packageName;
    public String processName;
    public long startTime;
}
