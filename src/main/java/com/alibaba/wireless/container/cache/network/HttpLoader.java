/*
 * Fetches a URL with a blocking HTTP GET and returns the response body as a string, or null on any
 * failure. The two setters change the timeouts used by every later syncLoad call on the same
 * instance, so they must be called before the request they should affect.
 */
package com.alibaba.wireless.container.cache.network;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpLoader {

    /**
     * Milliseconds, as passed to setConnectTimeout; 15000 is 15 seconds.
     */
    private int mConnectTimeout = 15000;//15秒

    private int mReadTimeout = 10000;//10秒

    public void connectTimeout(int timeout){
        mConnectTimeout = timeout;
    }

    public void readTimeout(int timeout){
        mReadTimeout = timeout;
    }

    public String syncLoad(String url) {
        String result = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            //协议相对地址补全为http
            if(!TextUtils.isEmpty(url) && url.startsWith("//")){
                url = "http:" + url;
            }
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            //设置连接超时时间
            connection.setConnectTimeout(mConnectTimeout);
            //设置读取超时时间
            connection.setReadTimeout(mReadTimeout);
            //设置请求方式
            connection.setRequestMethod("GET");
            //连接HTTP
            connection.connect();
            // Only status 200 yields a body; any other status leaves result null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                in = connection.getInputStream();
                while (true) {
                    int num = in.read(buffer);
                    if (num == -1) {
                        // The collected bytes are decoded with the platform default charset.
                        result = sb.toString();
                        break;
                    } else {
                        sb.write(buffer, 0, num);
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // A failing close is ignored so that disconnect still runs.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
