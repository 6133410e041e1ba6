// Stand-in for the cloud-desktop streaming SDK: log levels.
package com.aliyun.wuying.aspsdk.aspengine;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR
}
