/*
 * Process-wide mutable static settings for the AI entry, with defaults for alignment, a close
 * switch and two vertical offsets. init does nothing.
 */
package com.alibaba.wireless.yuanbao.entry;

public class EntryManager {
    public static boolean AI_IS_ALIGN_RIGHT = true;
    public static boolean AI_CLOSE_CONFIG = false;
    public static int AI_MOVED_POSITION_Y = 0;
    public static int ORDER_LIST_AI_MOVED_POSITION_Y = 0;

    public static void init() {

    }
}
