// Stand-in for the TLog SDK: the categories a raw log line belongs to.
package com.taobao.tao.log;

public enum LogCategory {
    CodeLog, SpanLog, EventLog, MethodTrace
}
