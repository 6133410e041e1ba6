// Stand-in for the network SDK: an HTTP request description.
package anetwork.channel;

import java.util.List;

public interface Request {
    String getUrlString();

    String getMethod();

    void setMethod(String method);

    List<Param> getParams();

    void setParams(List<Param> params);

    List<Header> getHeaders();

    void addHeader(String name, String value);

    void setHeader(Header header);

    void setCharset(String charset);

    void setFollowRedirects(boolean follow);

    void setRetryTime(int retryTime);

    void setConnectTimeout(int timeout);

    void setReadTimeout(int timeout);

    void setBizId(String bizId);
}
