/*
 * String helpers for case-insensitive prefix checks, null-tolerant conversion, prefix matching
 * against a list, and splitting that drops empty tokens. split hands fixed options to splitWorker,
 * which scans the string once and cuts tokens at whitespace, at a single separator character, or
 * at any character from a separator set.
 */
package com.alibaba.wireless.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {

    public static boolean isStartWithIgnoreCase(String a, String b) {
        if (a != null && b != null) {
            if (a.length() >= b.length()) {
                String temp = a.substring(0, b.length());
                return temp.equalsIgnoreCase(b);
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * null becomes "", so callers can concatenate or compare without null checks.
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof String) {
            return (String) obj;
        } else {
            return obj.toString();
        }
    }

    /**
     * A plain prefix test on the whole string, not a parsed host comparison; the first matching
     * entry returns true.
     */
    public static boolean containHost(String api, String[] HOSTS) {
        for (int i = 0; i < HOSTS.length; i++) {
            String host = HOSTS[i];
            if (api.startsWith(host)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adjacent separators collapse, so split("a,,b", ",") gives ["a", "b"]; a null string gives
     * null, an empty one gives an empty array, and a null separator splits on whitespace.
     */
    public static String[] split(String str, String separatorChars) {
        return splitWorker(str, separatorChars, -1, false);
    }

    /**
     * max caps the token count, with the rest of the string becoming the last token, and -1 means
     * no cap; preserveAllTokens keeps empty tokens between and after separators.
     */
    private static String[] splitWorker(String str, String separatorChars, int max, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[0];
        }
        List<String> list = new ArrayList<String>();
        // Holds the tokens emitted so far plus one, compared with max before each cut.
        int sizePlus1 = 1;
        int i = 0, start = 0;
        boolean match = false;
        boolean lastMatch = false;
        if (separatorChars == null) {
            // Null separator means use whitespace
            while (i < len) {
                if (Character.isWhitespace(str.charAt(i))) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (sizePlus1++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    // start moves past the separator whether or not a token was emitted, which is
                    // how runs of separators yield no empty tokens.
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        } else if (separatorChars.length() == 1) {
            // Optimise 1 character case
            char sep = separatorChars.charAt(0);
            while (i < len) {
                if (str.charAt(i) == sep) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (sizePlus1++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        } else {
            // standard case
            while (i < len) {
                // Any character of separatorChars separates, so "a;b,c" with ";," gives three
                // tokens.
                if (separatorChars.indexOf(str.charAt(i)) >= 0) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (sizePlus1++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.add(str.substring(start, i));
                        match = false;
                    }
                    start = ++i;
                    continue;
                }
                lastMatch = false;
                match = true;
                i++;
            }
        }
        // Emits the final token after the loop; lastMatch adds a trailing empty token only when
        // all tokens are kept.
        if (match || (preserveAllTokens && lastMatch)) {
            list.add(str.substring(start, i));
        }
        return list.toArray(new String[list.size()]);
    }
}
