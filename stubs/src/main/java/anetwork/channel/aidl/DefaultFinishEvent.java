// Stand-in for the network SDK: the end of a request, with its HTTP code (negative for a network error).
package anetwork.channel.aidl;

import anet.channel.request.Request;

public class DefaultFinishEvent {
    public Request request;
    private final int httpCode;

    public DefaultFinishEvent(int httpCode, Request request) {
        this.httpCode = httpCode;
        this.request = request;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
