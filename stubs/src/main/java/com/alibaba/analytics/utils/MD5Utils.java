// Stand-in for the analytics utils: MD5 as lowercase hex.
package com.alibaba.analytics.utils;

import java.security.MessageDigest;

public class MD5Utils {
    public static String getMd5Hex(byte[] data) {
        if (data == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
