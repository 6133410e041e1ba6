/*
 * Loads a bundled asset file into one string, reading it line by line through the application's
 * asset manager. An empty name returns an empty string. On any I/O failure the error is logged and
 * whatever was read so far is returned.
 */
package com.alibaba.wireless.nav.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.util.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsReader {
    public static String readAssets(String fileName) {
        StringBuilder jsonSB = new StringBuilder();
        if (!TextUtils.isEmpty(fileName)) {
            try {
                try (InputStream inputStream = AppUtil.getApplication().getAssets().open(fileName);
                     BufferedReader reader = new BufferedReader(
                             new InputStreamReader(inputStream), 1024)) {
                    String buffer;
                    while ((buffer = reader.readLine()) != null) {
                        // Line breaks are dropped, so multi-line content such as formatted JSON is
                        // joined into a single line.
                        jsonSB.append(buffer);
                    }
                }
            } catch (IOException e) {
                Log.e("NavnConfigHelper", "readAssets error: " + e.getMessage());
            }
        }
        return jsonSB.toString();
    }
}
