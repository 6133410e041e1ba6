/*
 * Resolves a link to where its redirects end by opening one HTTP connection per hop and reading
 * the status and Location header itself, for at most ten hops; error statuses and failures give
 * null.
 */
package com.alibaba.wireless.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a short or redirecting link (e.g. a scanned code's URL) to the address it finally lands
 * on, following HTTP redirects by hand (also across http/https). Returns null when the link can't
 * be reached.
 */
public final class RedirectUrlUtil {

    private static final String TAG = "RedirectUrlUtil";
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 10000;

    private RedirectUrlUtil() {
    }

    public static String getFinalRedirectedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String current = url;
        try {
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                // Redirects are followed by hand so each hop's Location is seen and a switch
                // between http and https is not refused.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code;
                String location;
                try {
                    code = connection.getResponseCode();
                    location = connection.getHeaderField("Location");
                } finally {
                    connection.disconnect();
                }
                if (code >= 300 && code < 400 && !TextUtils.isEmpty(location)) {
                    // A relative Location such as "/b" is resolved against the current URL.
                    current = new URL(new URL(current), location).toString();
                } else {
                    // Any status below 300, or a 3xx without Location, ends at the current URL;
                    // 4xx and 5xx give null.
                    return code < 400 ? current : null;
                }
            }
            // After ten redirects the last Location is returned, even if it would redirect again.
            return current;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "redirect of " + url + " failed", e);
            return null;
        }
    }
}
