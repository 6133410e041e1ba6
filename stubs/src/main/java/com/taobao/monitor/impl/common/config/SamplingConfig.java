// Stand-in for the APM SDK: pages picked for page-load sampling (code adds them).
package com.taobao.monitor.impl.common.config;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SamplingConfig {
    private static final Set<String> PAGES = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void addPage(String pageName) {
        if (pageName != null) PAGES.add(pageName);
    }

    public static boolean inPage(String pageName) {
        return pageName != null && PAGES.contains(pageName);
    }
}
