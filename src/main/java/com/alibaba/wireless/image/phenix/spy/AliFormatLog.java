package com.alibaba.wireless.image.phenix.spy;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The formatter the image loader's log goes through: fills the printf-style message, prefixes
 * the tag with "Phenix." so image lines can be filtered together, and drops lines below the
 * minimum level.
 */
public class AliFormatLog {

    private static final String TAG_PREFIX = "Phenix.";
    private volatile int minLevel = Log.DEBUG;

    public void setMinLevel(int level) {
        minLevel = level;
    }

    public boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public void v(String tag, String fmt, Object... args) {
        log(Log.VERBOSE, tag, fmt, args);
    }

    public void d(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public void i(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public void w(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, fmt, args);
    }

    public void e(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    /** The finished line: the message with its arguments filled in (as given if they don't fit). */
    public static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    private void log(int level, String tag, String fmt, Object... args) {
        if (!isLoggable(level)) {
            return;
        }
        Log.println(level, TAG_PREFIX + tag, format(fmt, args));
    }
}
