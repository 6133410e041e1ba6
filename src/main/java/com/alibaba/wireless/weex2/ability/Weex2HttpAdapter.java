/*
 * HTTP channel for Weex 2 that defers to the framework's MUSHttpAdapter, except in debuggable
 * builds when the URL host is made only of digits, dots and colons, as with a numeric IP. Those
 * requests run on the inherited thread pool through HttpURLConnection as a GET and report back to
 * the listener with a MUSResponse. onHttpFinish fills in a Content-Type header from a lowercase
 * content-type one before delegating to the superclass; the debug path calls the listener directly
 * and does not pass through it.
 */
package com.alibaba.wireless.weex2.ability;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.net.https.DivineHostnameVerifier;
import com.taobao.android.alimuise.MUSHttpAdapter;
import com.taobao.android.weex_framework.MUSEnvironment;
import com.taobao.android.weex_framework.adapter.IMUSHttpAdapter;
import com.taobao.android.weex_framework.common.MUSRequest;
import com.taobao.android.weex_framework.common.MUSResponse;
import com.taobao.android.weex_framework.util.MUSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Weex2 http请求通道，继承自Weex框架提供的默认策略
 */
public class Weex2HttpAdapter extends MUSHttpAdapter {

    /**
     * Adds Content-Type only when that exact key is absent and content-type exists, reusing the
     * same value; an existing Content-Type is left alone.
     */
    @Override
    protected void onHttpFinish(IMUSHttpAdapter.HttpRequestListener listener, MUSResponse response) {
        if (response != null && response.headers != null) {
            if (response.headers.get("Content-Type") == null && response.headers.get("content-type") != null) {
                response.headers.put("Content-Type", response.headers.get("content-type"));
            }
        }

        super.onHttpFinish(listener, response);
    }

    @Override
    public void sendRequest(MUSRequest httpRequest, IMUSHttpAdapter.HttpRequestListener onHttpListener) {
        // Both conditions are needed for the system path: a release build, or a host name such as
        // example.com, goes to the superclass.
        if (MUSEnvironment.isDebuggable() && isLocalIp(httpRequest.url)) {
            if (onHttpListener == null || httpRequest == null) {
                return;
            }
            onHttpListener.onHttpStart();
            MUSResponse response = new MUSResponse();
            if (response.extendParams == null) {
                response.extendParams = new HashMap<String, Object>();
            }
            if (TextUtils.isEmpty(httpRequest.url)) {
                // Status 16 is the error code this class uses for its local failures: the empty
                // URL here, and both the default and the exception case in the system HTTP path.
                response.statusCode = String.valueOf(16);
                response.errorMsg = "request url is empty!";
                onHttpListener.onHttpFinish(response);
                return;
            }

            sendRequestBySystemHttp(httpRequest, response, onHttpListener);
        } else {
            super.sendRequest(httpRequest, onHttpListener);
        }
    }


    /**
     * 在DEBUG下使用系统原生http请求
     */
    private void sendRequestBySystemHttp(final MUSRequest request, final MUSResponse response, final IMUSHttpAdapter.HttpRequestListener onHttpListener) {
        // Runs on the inherited threadPoolExecutor, so the finish callback comes from a worker
        // thread, while onHttpStart was already called on the caller's thread.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    MUSLog.i("[Request]", "Http request start, url: " + request.url);
                    //默认错误返回
                    response.statusCode = String.valueOf(16);
                    response.errorMsg = "default err";

                    // Replaces any timeout the caller set with 10,000 ms, applied to both connect
                    // and read.
                    request.timeOutMs = 10 * 1000;

                    MUSLog.i("[Request]", "Http ele request by android http in debug, url: " + request.url);
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(request.timeOutMs);
                    connection.setReadTimeout(request.timeOutMs);
                    // Request params are sent as HTTP request headers, one per key.
                    if (null != request.params) {
                        for (String key : request.params.keySet()) {
                            connection.setRequestProperty(key, request.params.get(key));
                        }
                    }
                    if (connection instanceof HttpsURLConnection) {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{new MyTrustManager()}, new SecureRandom());
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                        ((HttpsURLConnection) connection).setHostnameVerifier(new DivineHostnameVerifier());
                    }
                    // The method is fixed to GET and no body is written, whatever the request
                    // carries.
                    connection.setRequestMethod("GET");
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    // A null header map is replaced with an empty one, so the response headers are
                    // never null here.
                    if (connection.getHeaderFields() == null) {
                        response.headers = new HashMap<String, List<String>>();
                    } else {
                        response.headers = connection.getHeaderFields();
                    }
                    // Only 200 reads the body into originalData; any other code, 204 included, is
                    // reported with statusCode and errorCode both set to that code and errorMsg
                    // set to the server's reason phrase.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        response.originalData = toByteArray(inputStream);
                        response.statusCode = "200";
                        onHttpListener.onHttpFinish(response);
                    } else {
                        response.statusCode = String.valueOf(responseCode);
                        response.errorCode = String.valueOf(responseCode);
                        response.errorMsg = connection.getResponseMessage();
                        onHttpListener.onHttpFinish(response);
                    }
                } catch (Exception e) {
                    MUSLog.e("[Request]", e);
                    response.statusCode = String.valueOf(16);
                    response.errorCode = String.valueOf(16);
                    response.errorMsg = e.getMessage();
                    onHttpListener.onHttpFinish(response);
                } finally {
                    // Disconnect runs on every outcome, after the listener has already been
                    // called.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private class MyTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

    private boolean isLocalIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            String host = uri.getHost();
            Long.parseLong(host.replace(".", "").replace(":", ""));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads the whole stream into a byte array and closes it.
     */
    private static byte[] toByteArray(InputStream input) throws IOException {
        // Output is closed before input in the finally block, so both streams are closed even when
        // copy throws.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            copy(input, output);
            return output.toByteArray();
        } finally {
            output.close();
            input.close();
        }
    }

    private static int copy(InputStream input, OutputStream output) throws IOException {
        // Returns the byte count, or -1 when it exceeds Integer.MAX_VALUE; a 3 GB stream, for
        // example, gives -1.
        long count = copyLarge(input, output);
        return count > 2147483647L ? -1 : (int) count;
    }

    private static long copyLarge(InputStream input, OutputStream output) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, counting in a long so that totals past
        // 2 GB do not overflow.
        byte[] buffer = new byte[4096];
        long count = 0L;

        int n;
        for (; -1 != (n = input.read(buffer)); count += (long) n) {
            output.write(buffer, 0, n);
        }

        return count;
    }


}
