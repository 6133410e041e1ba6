// Stand-in for the live-room SDK's string parsing helpers (unreadable text gives false / 0).
package com.taobao.taolive.sdk.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean parseBoolean(String text) {
        return text != null && "true".equalsIgnoreCase(text.trim());
    }

    public static float parseFloat(String text) {
        try {
            return text == null ? 0f : Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int parserTypeInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
