package com.alibaba.wireless.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text helpers.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * Decodes Base64 text (standard or URL-safe alphabet, padding optional, surrounding blanks
     * ignored) to a UTF-8 string. Throws IllegalArgumentException for text that isn't Base64.
     */
    public static String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        byte[] bytes = s.indexOf('-') >= 0 || s.indexOf('_') >= 0
                ? Base64.getUrlDecoder().decode(s)
                : Base64.getDecoder().decode(s);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
