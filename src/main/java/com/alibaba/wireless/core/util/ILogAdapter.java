package com.alibaba.wireless.core.util;

/**
 * An extra receiver of the lines written through {@link Log} (besides TLog), one method per level;
 * {@code a} is the level for lines that must always be kept.
 */
public interface ILogAdapter {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void a(String tag, String msg);

    void a(String tag, String errMsg, String msg);
}
