// Stand-in for the white-screen detector's page settings: pages it skips (black) and pages it judges by the simple rules.
package com.taobao.monitor.terminator.configure;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PageConfigure {
    private static final Set<String> BLACK_PAGES = new CopyOnWriteArraySet<>();
    private static final Set<String> SIMPLE_PAGES = new CopyOnWriteArraySet<>();

    public static void addBlackPage(String pageName) {
        BLACK_PAGES.add(pageName);
    }

    public static void addSimplePage(String pageName) {
        SIMPLE_PAGES.add(pageName);
    }

    public static boolean inBlackPage(String pageName) {
        return BLACK_PAGES.contains(pageName);
    }

    public static boolean inSimplePage(String pageName) {
        return SIMPLE_PAGES.contains(pageName);
    }
}
