// Stand-in for the TLog SDK: version of the log file format (names the log directory).
package com.taobao.tao.log;

public class TLogConfig {
    public static final int TLOG_FILE_VERSION = 3;

    public static int getTlogFileVersion() {
        return TLOG_FILE_VERSION;
    }
}
