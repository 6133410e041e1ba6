// Stand-in for the APM SDK: how page visibility is computed.
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm {
    AREA, CANVAS, SHADOW
}
