/*
 * Computes the MD5 of a file's contents as a 32-character lowercase hex string, or returns null if
 * anything fails. getMD5 streams the file through a per-thread MessageDigest in fixed-size chunks.
 * bufferToHex then turns the 16-byte digest into text, two hex characters per byte, through
 * appendHexPair.
 */
package com.alibaba.wireless.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DexCheckMd5Util {

    protected static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final ThreadLocal<MessageDigest> TL_DIGEST = new ThreadLocal<>();
    private static final int BYTE_CACHE_SIZE = 51200;

    /**
     * Lazily creates one MD5 digest per thread and keeps it, so concurrent callers never share
     * digest state and later calls skip getInstance.
     */
    private static MessageDigest getDigest() throws NoSuchAlgorithmException {
        MessageDigest digest = TL_DIGEST.get();

        if (digest == null) {
            digest = MessageDigest.getInstance("MD5");
            TL_DIGEST.set(digest);
        }

        return digest;
    }

    public static String getMD5(File file) {
        return getMD5(file, 51200);
    }

    public static String getMD5(File file, int cacheSize) {
            FileInputStream in = null;

            String result = null;
        try {
            MessageDigest digest = getDigest();
            // Needed because an earlier call on this thread that threw mid-read leaves bytes
            // already fed into the reused digest.
            digest.reset();
            in = new FileInputStream(file);

            byte[] cache = new byte[cacheSize];
            int nRead = 0;
            while ((nRead = in.read(cache)) != -1) {
                digest.update(cache, 0, nRead);
            }

            result = bufferToHex(digest.digest());
        } catch (Exception localException1) {
            result = null;
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException localIOException) {
                }
            }
        }
            return result;
    }

    private static String bufferToHex(byte[] bytes) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte[] bytes, int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; ++l) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // The int promotion keeps sign bits out of the index: for byte 0xAB (-85), 0xAB & 0xf0 is
        // 0xa0, shifted to 10, giving 'a', and the low nibble 11 gives 'b'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xF];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

}
