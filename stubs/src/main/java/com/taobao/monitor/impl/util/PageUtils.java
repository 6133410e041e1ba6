// Stand-in for the APM SDK: a page's name is its class's simple name (the detail page's APM listener waits for "DetailActivity").
package com.taobao.monitor.impl.util;

public class PageUtils {
    public static String getPageName(Object page) {
        return page == null ? "" : page.getClass().getSimpleName();
    }
}
