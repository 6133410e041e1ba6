/*
 * Static logging facade: each logging method writes to TLog, and most String-tagged ones first
 * mirror the message to an optional ILogAdapter set through setLogAdapter. The a methods log at
 * TLog's warning level. Overloads taking a Throwable (other than a) and all Class-based overloads
 * skip the adapter and go to TLog alone, with the tag taken from the class's simple name.
 */
package com.alibaba.wireless.core.util;

import com.taobao.tao.log.TLog;

@Deprecated
public class Log {
    public final static int VERBOSE = 2;
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;
    public final static int ASSERT = 7;

    /**
     * Module argument given to TLog by every overload except a(String, String, String).
     */
    private static final String LOG_MODULE = "com.alibaba.wireless.default";

    public static boolean isTLog = true;

    /**
     * Optional second sink shared by the whole process; while it is null (the initial value) only
     * TLog receives messages.
     */
    private static ILogAdapter mLogAdapter;

    @Deprecated
    public static void setUseTLog(boolean bTLog) {
        isTLog = bTLog;
    }

    /**
     * Passing null turns mirroring off; when set, the adapter is called before TLog on the
     * caller's thread.
     */
    public static void setLogAdapter(ILogAdapter adapter) {
        mLogAdapter = adapter;
    }

    public static void i(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.i(TAG, msg);
        }

        TLog.logi(LOG_MODULE, TAG, msg);
    }

    /**
     * Goes to TLog only; the adapter never sees errors that carry a Throwable.
     */
    public static void e(String TAG, String msg, Throwable e) {
        TLog.loge(LOG_MODULE, TAG, msg, e);
    }

    public static void e(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.e(TAG, msg);
        }

        TLog.loge(LOG_MODULE, TAG, msg);
    }

    /**
     * Logged at TLog's warning level, the same level that w uses.
     */
    public static void a(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.a(TAG, msg);
        }

        TLog.logw(LOG_MODULE, TAG, msg);
    }

    public static void a(String TAG, String errMsg,String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.a(TAG, errMsg,msg);
        }

        // Here TAG fills TLog's module slot, errMsg its tag slot and msg the message, whereas the
        // other overloads pass LOG_MODULE first.
        TLog.logw(TAG, errMsg,msg);
    }

    public static void a(String TAG, String msg, Throwable e) {
        if (mLogAdapter != null) {
            // The adapter gets the text built by getExceptionMsg, which is null when e is null or
            // has no message; TLog gets msg and e separately.
            mLogAdapter.a(TAG, getExceptionMsg(msg, e));
        }

        TLog.logw(LOG_MODULE, TAG, msg, e);
    }

    public static void d(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.d(TAG, msg);
        }

        TLog.logd(LOG_MODULE, TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.w(TAG, msg);
        }

        TLog.logw(LOG_MODULE, TAG, msg);
    }

    public static void w(String TAG, Throwable e) {
        // An empty message is passed, so only the throwable carries content.
        TLog.logw(LOG_MODULE, TAG, "", e);
    }

    public static void w(String TAG, String msg, Throwable e) {
        TLog.logw(LOG_MODULE, TAG, msg, e);
    }

    public static void v(String TAG, String msg) {
        if (mLogAdapter != null) {
            mLogAdapter.v(TAG, msg);
        }

        TLog.logv(LOG_MODULE, TAG, msg);
    }

    public static void v(String TAG, String msg, Throwable e) {
        // The trace follows a colon; android.util.Log.getStackTraceString returns an empty string
        // for a null throwable, so a null e leaves msg with a trailing colon.
        TLog.logv(LOG_MODULE, TAG, msg + ":" + getStackTraceString(e));
    }

    /**
     * The tag is getSimpleName, which is empty for anonymous classes; Class-based overloads never
     * reach the adapter.
     */
    public static void i(Class<?> cls, String msg) {
        String tag = cls.getSimpleName();
        TLog.logi(LOG_MODULE, tag, msg);
    }

    public static void e(Class<?> cls, String msg) {
        String tag = cls.getSimpleName();
        TLog.loge(LOG_MODULE, tag, msg);
    }

    public static void e(Class<?> cls, String msg, Throwable e) {
        String tag = cls.getSimpleName();
        TLog.loge(LOG_MODULE, tag, msg, e);
    }

    public static void d(Class<?> cls, String msg) {
        String tag = cls.getSimpleName();
        TLog.logd(LOG_MODULE, tag, msg);
    }

    public static void w(Class<?> cls, String msg) {
        String tag = cls.getSimpleName();
        TLog.logw(LOG_MODULE, tag, msg);
    }

    public static void w(Class<?> cls, String msg, Throwable e) {
        String tag = cls.getSimpleName();
        TLog.logw(LOG_MODULE, tag, msg, e);
    }

    public static void v(Class<?> cls, String msg) {
        String tag = cls.getSimpleName();
        TLog.logv(LOG_MODULE, tag, msg);
    }

    public static void v(Class<?> cls, String msg, Throwable e) {
        String tag = cls.getSimpleName();
        // No separator is placed between msg and the trace here, unlike v(String, String,
        // Throwable).
        TLog.logv(LOG_MODULE, tag, msg + getStackTraceString(e));
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Builds a tab-indented report: a tab, preInfo and a tab, the exception class name, two
     * spaces, the message and CRLF, then one line per stack frame made of a tab, "at", two spaces
     * and the frame, each ending in CRLF. A null preInfo is written as the text null.
     */
    private static String getExceptionMsg(String preInfo, Throwable e) {
        if (e == null) {
            return null;
        }
        String retMsg;
        StringBuilder builderMsg = new StringBuilder("\t");
        String errorMsg = e.getMessage();
        String exceptionName = e.getClass().getName();
        builderMsg.append(preInfo + "\t");
        builderMsg.append(exceptionName);
        builderMsg.append("  ");
        builderMsg.append(errorMsg);
        builderMsg.append(("\r\n"));
        StackTraceElement[] ste = e.getStackTrace();
        if (errorMsg == null || errorMsg.length() == 0) {
            retMsg = null; // 如果没有错误信息，也就不需要记录了
        } else {
            // Only e's own frames are listed; causes are not followed.
            for (int lfirst = 0; lfirst < ste.length; lfirst++) {
                builderMsg.append("\tat  ");
                builderMsg.append(ste[lfirst]);
                builderMsg.append(("\r\n"));
            }
            retMsg = builderMsg.toString();
        }
        return retMsg;

    }

}
