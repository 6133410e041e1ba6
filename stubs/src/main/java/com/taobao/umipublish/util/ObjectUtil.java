// Stand-in for the Umi publisher SDK: null fallbacks.
package com.taobao.umipublish.util;

public class ObjectUtil {
    public static <T> T defaultIfNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
