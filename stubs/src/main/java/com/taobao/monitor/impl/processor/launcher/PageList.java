// Stand-in for the APM SDK: the page lists (black, white, calculate-black, canvas, shadow) code fills in.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageList {
    private static final Set<String> BLACK = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> WHITE = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> CALCULATE_BLACK = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<String> CANVAS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Map<String, Boolean> SHADOW = new ConcurrentHashMap<>();

    public static void addBlackPage(String page) { if (page != null) BLACK.add(page); }
    public static void addWhitePage(String page) { if (page != null) WHITE.add(page); }
    public static void addCalculateBlackList(String page) { if (page != null) CALCULATE_BLACK.add(page); }
    public static void addCanvasPage(String page) { if (page != null) CANVAS.add(page); }
    public static void addShadowPage(String page, boolean value) { if (page != null) SHADOW.put(page, value); }

    public static boolean inBlackList(String page) { return page != null && BLACK.contains(page); }
    public static boolean inWhiteList(String page) { return page != null && WHITE.contains(page); }
    public static boolean isWhiteListEmpty() { return WHITE.isEmpty(); }
    public static boolean inCalculateBlackList(String page) { return page != null && CALCULATE_BLACK.contains(page); }
    public static boolean inCanvasList(String page) { return page != null && CANVAS.contains(page); }
    public static boolean inShadowList(String page) { return page != null && Boolean.TRUE.equals(SHADOW.get(page)); }
}
