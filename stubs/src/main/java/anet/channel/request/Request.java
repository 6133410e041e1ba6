// Stand-in for the network SDK: one HTTP request as the interceptor chain sees it.
package anet.channel.request;

import anet.channel.util.HttpUrl;

public class Request {
    private final HttpUrl httpUrl;
    private final String method;
    private final String seq;
    private final int connectTimeout;
    private final int readTimeout;

    public Request(String url, String method, String seq, int connectTimeout, int readTimeout) {
        this.httpUrl = HttpUrl.parse(url);
        this.method = method;
        this.seq = seq;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpUrl getHttpUrl() {
        return httpUrl;
    }

    public String getUrlString() {
        return httpUrl.urlString();
    }

    public String getMethod() {
        return method;
    }

    public String getSeq() {
        return seq;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
