/*
 * Opens HTTPS connections and runs blocking requests whose outcome is handed to an HttpsNetResult
 * callback. Each entry point first rewrites the URL to use the https scheme. It then applies the
 * same fixed timeouts, redirect following, custom hostname verifier and caller headers through
 * setHeaders. postdate and sendRequest then read the response. On 200 they collect the body, undo
 * gzip when the server declares it, pick a charset from Content-Type and call onSuccess; otherwise
 * they call onError. getDefaultHttpsURLConnection stops after configuring and leaves connecting
 * and reading to the caller.
 */
package com.alibaba.wireless.net.https;

import com.alibaba.wireless.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class Https {

    /**
     * Only POST changes how the connection is configured; GET leaves the connection's defaults in
     * place.
     */
    public enum Method {
        POST,
        GET
    }

    public HttpsURLConnection conn;
    /**
     * Used as the charset when the response Content-Type names none, and always to decode error
     * bodies.
     */
    public static String CHARSET_NAME_UTF8 = "UTF-8";

    /**
     * 获取HttpsURLConnection, 出错时返回null
     */
    public static HttpsURLConnection getDefaultHttpsURLConnection(String url, Map<String, String> headers, Method method) {
        HttpsURLConnection conn = null;
        try {
            url = url.startsWith("http://") ? url.substring("http://".length()) : url;
            url = url.startsWith("https://") ? url.substring("https://".length()) : url;
            url = "https://" + url;
            // The cast relies on the rewritten https URL opening an HTTPS connection; any failure
            // here or below lands in the catch and makes the method return null.
            conn = (HttpsURLConnection) new URL(url).openConnection();
            if (method.equals(Method.POST)) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            // Read timeout of 10 s and connect timeout of 30 s, both in milliseconds.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setHostnameVerifier(new DivineHostnameVerifier());
            setHeaders(conn, headers);
        } catch (Exception e) {
            //ignore exceptions, return null conn
            conn = null;
        }
        return conn;
    }

    /**
     * 设置Headers
     */
    private static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // A null map means no extra headers; properties must be set before the connection is
        // opened, which is why callers apply headers before getResponseCode.
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Performs the request synchronously on the calling thread and reports through callback, which
     * may be null, in which case the result is dropped.
     */
    public void postdate(String url, Map<String, String> headers, Method method, HttpsNetResult callback) {
        HttpsURLConnection conn = null;
        InputStream inputStream;
        try {
            url = url.startsWith("http:") ? url.substring("http:".length()) : url;
            url = url.startsWith("https:") ? url.substring("https:".length()) : url;
            url = "https:" + url;
            conn = (HttpsURLConnection) new URL(url).openConnection();
            if (method.equals(Method.POST)) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setHostnameVerifier(new DivineHostnameVerifier());
            setHeaders(conn, headers);
            // getResponseCode opens the connection and sends the request, so all configuration
            // above must already be done.
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                String encode = conn.getContentEncoding();
                byte[] bytes = null;
                // Only an exact "gzip" Content-Encoding is decompressed; any other encoding is
                // returned as received.
                if (null != encode && "gzip".equals(encode)) {
                    inputStream = new GZIPInputStream(conn.getInputStream());
                    bytes = IOUtils.toByteArray(inputStream);
                } else {
                    inputStream = conn.getInputStream();
                    bytes = IOUtils.toByteArray(inputStream);
                }


                String contentType = conn.getContentType();
                String charset;
                // Takes whatever follows "charset=": for "text/html; charset=GBK", off points at
                // "charset", and off + 8 skips "charset=" to yield "GBK"; with no Content-Type or
                // no charset, UTF-8 is used.
                int off = contentType == null ? -1 : contentType.indexOf("charset");
                if (off == -1) {
                    charset = CHARSET_NAME_UTF8;
                } else {
                    charset = contentType.substring(off + 8);
                }

                if (null != callback) {
                    callback.onSuccess(bytes, charset);
                }
            } else {
                // Any code other than 200, including other 2xx codes, reports the error stream
                // body decoded as UTF-8 together with the real status code.
                String response = IOUtils.toString(conn.getErrorStream(), CHARSET_NAME_UTF8);
                if (null != callback) {
                    callback.onError(responseCode, response);
                }
            }

        } catch (Exception e) {
            if (null != callback) {
                // Any exception, from URL parsing through reading, is reported with code 400 and
                // the exception message instead of an HTTP status.
                callback.onError(400, e.getMessage());
            }
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection whether the call succeeded,
                // failed or threw.
                conn.disconnect();
            }
        }
    }

    /**
     * Same steps and outcomes as postdate, reporting to callback on the calling thread.
     */
    public void sendRequest(String url, Map<String, String> headers, Method method, HttpsNetResult callback) {
        HttpsURLConnection conn = null;
        InputStream inputStream;
        try {
            url = url.startsWith("http:") ? url.substring("http:".length()) : url;
            url = url.startsWith("https:") ? url.substring("https:".length()) : url;
            url = "https:" + url;
            conn = (HttpsURLConnection) new URL(url).openConnection();
            if (method.equals(Method.POST)) {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setHostnameVerifier(new DivineHostnameVerifier());
            setHeaders(conn, headers);
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                String encode = conn.getContentEncoding();
                byte[] bytes = null;
                if (null != encode && "gzip".equals(encode)) {
                    inputStream = new GZIPInputStream(conn.getInputStream());
                    bytes = IOUtils.toByteArray(inputStream);
                } else {
                    inputStream = conn.getInputStream();
                    bytes = IOUtils.toByteArray(inputStream);
                }


                String contentType = conn.getContentType();
                String charset;
                int off = contentType == null ? -1 : contentType.indexOf("charset");
                if (off == -1) {
                    charset = CHARSET_NAME_UTF8;
                } else {
                    charset = contentType.substring(off + 8);
                }

                if (null != callback) {
                    callback.onSuccess(bytes, charset);
                }
            } else {
                String response = IOUtils.toString(conn.getErrorStream(), CHARSET_NAME_UTF8);
                if (null != callback) {
                    callback.onError(responseCode, response);
                }
            }

        } catch (Exception e) {
            if (null != callback) {
                callback.onError(400, e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
