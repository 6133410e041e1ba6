package com.alibaba.wireless.container.cache.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking single GET per call. Connect and read each wait up to their configured timeouts, in
 * milliseconds.
 */
public class HttpLoader {

    private int mConnectTimeout = 15000;//15秒

    private int mReadTimeout = 10000;//10秒

    public void connectTimeout(int timeout){
        mConnectTimeout = timeout;
    }

    public void readTimeout(int timeout){
        mReadTimeout = timeout;
    }

    /**
     * Returns the body only for a 200 response. Any other status, and any exception during connect
     * or read, gives null rather than a partial body.
     */
    public String syncLoad(String url) {
        String result = null;
        try {
            //协议相对地址补全为http
            if(!TextUtils.isEmpty(url) && url.startsWith("//")){
                url = "http:" + url;
            }
            URL realUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            //设置连接超时时间
            connection.setConnectTimeout(mConnectTimeout);
            //设置读取超时时间
            connection.setReadTimeout(mReadTimeout);
            //设置请求方式
            connection.setRequestMethod("GET");
            //连接HTTP
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                byte[] buffer = new byte[4096];
                while (true) {
                    int num = connection.getInputStream().read(buffer);
                    // -1 marks end of stream, so an empty 200 body yields "" rather than null.
                    if (num == -1) {
                        result = sb.toString();
                        break;
                    } else {
                        String temp = new String(buffer, 0, num);
                        sb.append(temp);
                    }
                }
            }

        } catch (Exception e) {
        }
        return result;
    }
}
