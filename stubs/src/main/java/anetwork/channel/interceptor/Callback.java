// Stand-in for the network SDK: what an interceptor chain reports back for a request.
package anetwork.channel.interceptor;

import anet.channel.bytes.ByteArray;
import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

public interface Callback {
    void onResponseCode(int code, Map<String, List<String>> responseHeaders);

    void onDataReceiveSize(int totalSize, int recvSize, ByteArray data);

    void onFinish(DefaultFinishEvent event);
}
