// Stand-in for the APM SDK: a page's name is its class's full name.
package com.taobao.monitor.impl.util;

public class PageUtils {
    public static String getPageName(Object page) {
        return page == null ? "" : page.getClass().getName();
    }
}
