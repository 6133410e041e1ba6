// Stand-in for the network SDK: the plain Request implementation.
package anetwork.channel.entity;

import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;

import java.util.ArrayList;
import java.util.List;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private List<Param> params = new ArrayList<>();
    private final List<Header> headers = new ArrayList<>();
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private int retryTime;
    private int connectTimeout;
    private int readTimeout;
    private String bizId;

    public RequestImpl(String url) {
        this.url = url;
    }

    public RequestImpl(java.net.URI uri) {
        this(uri.toString());
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params == null ? new ArrayList<>() : new ArrayList<>(params);
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public void setHeader(Header header) {
        if (header == null) {
            return;
        }
        headers.removeIf(h -> h.getName() != null && h.getName().equalsIgnoreCase(header.getName()));
        headers.add(header);
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }
}
