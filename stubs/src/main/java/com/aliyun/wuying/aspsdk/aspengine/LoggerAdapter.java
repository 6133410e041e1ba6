// Stand-in for the cloud-desktop streaming SDK: receiver of its log lines.
package com.aliyun.wuying.aspsdk.aspengine;

public interface LoggerAdapter {
    void onLogMessage(String tag, String message, LogLevel level);
}
