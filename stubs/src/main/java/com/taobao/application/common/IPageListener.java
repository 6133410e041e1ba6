// Stand-in for the APM SDK: told when a page changes status (0 init, 1 draw start, 2 visible, 3 interactive, 4 left).
package com.taobao.application.common;

public interface IPageListener {
    void onPageChanged(String pageName, int status, long timestamp);
}
