// Stand-in for the TLog SDK: log levels, V lowest to E highest.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L, N;

    /** android.util.Log priority for this level. */
    public int priority() {
        switch (this) {
            case V: return android.util.Log.VERBOSE;
            case D: return android.util.Log.DEBUG;
            case I: return android.util.Log.INFO;
            case W: return android.util.Log.WARN;
            default: return android.util.Log.ERROR;
        }
    }
}
