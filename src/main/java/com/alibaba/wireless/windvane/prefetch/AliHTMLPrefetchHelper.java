/*
 * preloadHTMLResource returns at once and hands the fetch to AliThreadPool. The task opens the
 * URL, keeps only a 200 reply, and reads the whole body into memory. It then decodes the body as
 * UTF-8 and stores it in ResourceCache under the exact URL string it was given, which is the key a
 * later getRes must use.
 */
package com.alibaba.wireless.windvane.prefetch;

import android.util.Log;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.windvane.pagecache.intercept.cache.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page's HTML in the background, before the page opens, into the in-memory
 * ResourceCache. A failed fetch leaves nothing cached and the page loads as usual.
 */
public class AliHTMLPrefetchHelper {
    private static final String TAG = "AliHTMLPrefetchHelper";

    public static void preloadHTMLResource(final String url) {
        AliThreadPool.runNow(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Any status other than 200 returns without touching the cache, so an entry stored
                // earlier for this URL stays as it was.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // Stored only after the whole stream was read, so a read that fails midway
                    // caches nothing.
                    ResourceCache.getInstance().putRes(url, out.toString("UTF-8"));
                }
            } catch (Exception e) {
                Log.w(TAG, "HTML prefetch failed: " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
