/*
 * Turns the PARAMS string extra of an Intent into a POST body. A JSON object becomes key=value
 * pairs joined by &, and any other string, or an object that yields nothing, is used as it is.
 * getPostData returns null whenever no non-empty body results.
 */
package com.alibaba.wireless.windvane.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class PostDataUtil {
    public static byte[] getPostData(Intent intent) {
        byte[] postData = null;
        try {
            // A null intent throws here; the catch logs the message and null is returned.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String params = bundle.getString("PARAMS");

                String postParams = parseParamsFromJson(params);
                if (!TextUtils.isEmpty(postParams)) {
                    // String.getBytes() uses the platform default charset, which on Android is
                    // UTF-8.
                    postData = postParams.getBytes();
                }
            }
        } catch (Exception e) {
            e(e.getMessage());
        }

        return postData;
    }

    //parsing json to Params
    public static String parseParamsFromJson(String jsonString) {
        StringBuilder params = new StringBuilder();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObj.keys();

            // Example: {"a":1,"b":"x"} becomes "a=1&b=x"; keys and values are not URL-encoded.
            int count = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (count == 0) {
                    params.append(key).append("=").append(jsonObj.optString(key));
                } else {
                    params.append("&").append(key).append("=").append(jsonObj.optString(key));
                }
                count++;
            }
        } catch (Exception e) {
            // Non-JSON input is passed through unchanged; for null input this StringBuilder
            // constructor throws NullPointerException, which getPostData catches.
            params = new StringBuilder(jsonString);
        }
        
        // An empty object such as "{}" produces no pairs, so the raw "{}" is returned instead of
        // "".
        if (TextUtils.isEmpty(params.toString())) {
            params = new StringBuilder(jsonString);
        }

        return params.toString();
    }

    private static void e(String msg) {
        Log.e("PostDataUtils", "getPostData error:" + msg);
    }
}
