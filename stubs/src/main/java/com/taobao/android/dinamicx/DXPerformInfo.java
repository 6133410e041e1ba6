// Stand-in for the DinamicX SDK: timing of one engine call, in milliseconds.
package com.taobao.android.dinamicx;

public class DXPerformInfo {
    public long startTime;
    public long costTime;

    @Override
    public String toString() {
        return "DXPerformInfo{costTime=" + costTime + "}";
    }
}
