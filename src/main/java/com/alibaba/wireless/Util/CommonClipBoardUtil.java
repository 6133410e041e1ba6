/*
 * Static flag recording whether the clipboard holds a token; whichever code calls the setter
 * decides that.
 */
package com.alibaba.wireless.util;

public class CommonClipBoardUtil {
    private static boolean clipBoardHasZhiToken;

    public static void setClipBoardHasZhiToken(boolean bHas) {
        clipBoardHasZhiToken = bHas;
    }

    public static boolean getClipBoardHasZhiToken() {
        return clipBoardHasZhiToken;
    }
}
