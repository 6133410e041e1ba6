// Stand-in for the Weex 2 (MUS) SDK: http adapter the engine loads bundles and requests through.
package com.taobao.android.weex_framework.adapter;

import com.taobao.android.weex_framework.common.MUSRequest;
import com.taobao.android.weex_framework.common.MUSResponse;
import java.util.List;
import java.util.Map;

public interface IMUSHttpAdapter {
    void sendRequest(MUSRequest request, HttpRequestListener listener);

    interface HttpRequestListener {
        void onHttpStart();
        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);
        void onHttpUploadProgress(int uploadProgress);
        void onHttpResponseProgress(int loadedLength);
        void onHttpFinish(MUSResponse response);
    }
}
