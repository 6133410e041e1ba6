package com.alibaba.wireless.cyber.v2.dx.common;

import com.alibaba.wireless.util.timestamp.TimeStampManager;

/**
 * Server clock for DX templates (count-downs and the like), handed to
 * DinamicXEngine.registerDXRemoteTimeImpl. It reads TimeStampManager, which answers device time
 * until the server time has been fetched once.
 */
public class DXRemoteTimeImpl {

    /**
     * Current server time in milliseconds.
     */
    public long fetchRemoteTime() {
        return TimeStampManager.getServerTime();
    }

    /**
     * Same clock, under the name the engine's time widgets ask for.
     */
    public long getCurrentTime() {
        return fetchRemoteTime();
    }
}
