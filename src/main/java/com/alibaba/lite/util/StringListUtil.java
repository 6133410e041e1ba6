/*
 * Tests whether a code appears, ignoring case, in a list given as a JSON array string. Both
 * methods parse the string, drop empty entries, then scan. The second also treats a literal "*"
 * entry as matching any non-empty code.
 */
package com.alibaba.lite.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class StringListUtil {

    public static boolean isInList(String code, String listStr) {
        List<String> list = null;
        try {
            // Any failure here, such as malformed JSON, is swallowed by the catch and leaves list
            // null, so the method returns false.
            JSONArray array = JSON.parseArray(listStr);
            if (array.size() > 0) {
                list = new ArrayList<>();
                for (int i=0; i<array.size(); i++) {
                    // Elements are read through getString, so a number such as 5 is compared as
                    // "5"; empty entries are skipped.
                    if (!TextUtils.isEmpty(array.getString(i))) {
                        list.add(array.getString(i));
                    }
                }
            }
        } catch (Throwable e) {
        }
        // An empty code never matches, not even a wildcard entry.
        if (!TextUtils.isEmpty(code) && list != null) {
            for (String item: list) {
                if (!TextUtils.isEmpty(item)) {
                    if (item.equalsIgnoreCase(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isInListAndMatchReg(String code, String listStr) {
        List<String> list = null;
        try {
            JSONArray array = JSON.parseArray(listStr);
            if (array.size() > 0) {
                list = new ArrayList<>();
                for (int i=0; i<array.size(); i++) {
                    if (!TextUtils.isEmpty(array.getString(i))) {
                        list.add(array.getString(i));
                    }
                }
            }
        } catch (Throwable e) {
        }
        if (!TextUtils.isEmpty(code) && list != null) {
            for (String item: list) {
                if (!TextUtils.isEmpty(item)) {
                    if (item.equalsIgnoreCase(code)) {
                        return true;
                    }
                }
                // The wildcard is checked only after the equality test fails; e.g. ["a","*"] with
                // code "B" misses on "a" and returns true on "*".
                if (TextUtils.equals(item, "*")) {
                    return true;
                }
            }
        }
        return false;
    }
}
