// Stand-in for the TLog SDK: the switch that turns local log recording on and off.
package com.taobao.tao.log;

public class TLogController {
    private static final TLogController INSTANCE = new TLogController();

    public static TLogController getInstance() {
        return INSTANCE;
    }

    private volatile boolean openLog = true;

    public void openLog(boolean open) {
        this.openLog = open;
    }

    public boolean isOpenLog() {
        return openLog;
    }
}
