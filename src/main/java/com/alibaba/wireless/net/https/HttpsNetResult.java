package com.alibaba.wireless.net.https;

/**
 * The answer to a request made with {@link Https}: the body with its charset when the server said
 * 200, otherwise the status (400 for a failure before any answer) with the error text.
 */
public interface HttpsNetResult {

    void onSuccess(byte[] data, String charset);

    void onError(int code, String message);
}
