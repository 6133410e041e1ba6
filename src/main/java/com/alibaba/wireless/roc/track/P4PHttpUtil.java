/*
 * Sends an ad click URL as a background HTTPS GET and reports each attempt to DataTrack as custom
 * events. The public overloads capture the current page name on the calling thread, then run
 * connectUrl on a pool thread, so events are tagged with the page that was active at click time.
 * connectUrl logs "p4p_start", rewrites the URL to https with the local device id appended, and
 * forwards WebView cookies for the host. It ends with one of p4p_success, p4p_error or
 * p4p_exception.
 */
package com.alibaba.wireless.roc.track;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.wireless.core.util.AliThreadPool;

import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.device.DeviceIDManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class P4PHttpUtil {

    public static void connectP4PUrl(final String offerId,final String p4pUrl) {
        // Read before the thread hop, because the page may change by the time the task runs.
        final String page = PageUtil.getPageName();
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                connectUrl(page, offerId, p4pUrl);
            }
        });
    }

    /**
     * Same as the other overload, but reports no offerId.
     */
    public static void connectP4PUrl(final String p4pUrl) {
        final String page = PageUtil.getPageName();
        AliThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                connectUrl(page, "", p4pUrl);
            }
        });
    }

    private static void connectUrl(String page, String offerId, String p4pUrl) {
        HttpURLConnection httpConnection = null;
        HashMap<String, String> args = new HashMap<String, String>(1);
        args.put("url", p4pUrl);
        // offerId is attached only when non-empty, so the start, success and error events carry
        // url and, if set, offerId.
        if (!TextUtils.isEmpty(offerId)) {
            args.put("offerId", offerId);
        }

        DataTrack.getInstance().customEvent(page, "p4p_start", args);
        try {
            String deviceID = DeviceIDManager.getInstance().getLocalDeviceID(AppUtil.getApplication());

            //协议头
            if (p4pUrl.startsWith("http:")) {
                p4pUrl = p4pUrl.substring("http:".length());
            }
            if (p4pUrl.startsWith("https:")) {
                p4pUrl = p4pUrl.substring("https:".length());
            }

            URL url = new URL("https:" + p4pUrl + "&device_id=" + deviceID);

            httpConnection = (HttpsURLConnection) url.openConnection();

            httpConnection.setRequestMethod("GET");

            // Parsed from the scheme-less form; its host picks the cookies WebView stored for that
            // domain.
            String host = Uri.parse(p4pUrl).getHost();
            String cookies = CookieManager.getInstance().getCookie(host);

            httpConnection.setRequestProperty("Cookie", cookies);
            httpConnection.setReadTimeout(10 * 1000);
            httpConnection.setConnectTimeout(30 * 1000);
            // Redirects are not followed, so a 302 is the final response, and it counts as success
            // along with 200.
            httpConnection.setInstanceFollowRedirects(false);

            int code = httpConnection.getResponseCode();
            // Any other code, e.g. 404, is reported as p4p_error, with the code added to the args.
            if (code == 302 || code == 200) {
                DataTrack.getInstance().customEvent(page, "p4p_success", args);
            } else {
                args.put("responseCode", String.valueOf(code));
                DataTrack.getInstance().customEvent(page, "p4p_error", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> exceptionArgs = new HashMap<String, String>(2);
            exceptionArgs.put("url", p4pUrl);
            exceptionArgs.put("exception", e.getMessage());
            DataTrack.getInstance().customEvent(page, "p4p_exception", exceptionArgs);
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

    /**
     * Builds one "key:value" line per header index, from 0 up to the number of distinct header
     * names.
     */
    private static String getResponseHeader(HttpURLConnection http) {
        Map<String, List<String>> headers = http.getHeaderFields();
        int size = headers.size();
        StringBuilder builder = new StringBuilder();
        String val = null;
        for (int i = 0; i < size; i++) {
            String key = http.getHeaderFieldKey(i);
            val = http.getHeaderField(i);
            builder.append(key);
            builder.append(":");
            builder.append(val);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Reads the stream to its end in 1 KB chunks, closes it, and decodes the bytes with the
     * platform default charset.
     */
    private static String getStringFromInputStream(InputStream in)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len;
        while ((len = in.read(buff)) != -1) {
            bos.write(buff, 0, len);
        }
        in.close();
        String result = bos.toString();
        bos.close();
        return result;
    }
}
