/*
 * Holds one message channel's latest data and fans each update out to the registered callbacks.
 * Subclasses supply fetchData to load data, while MsgSyncManager adds and removes callbacks and
 * calls clear. lastData caches the most recent payload, so a callback registered late still
 * receives it at once.
 */
package com.alibaba.wireless.container.msgsync;

import com.alibaba.wireless.container.msgsync.model.MessageData;
import com.alibaba.wireless.container.msgsync.model.MessageResponse;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DataSource {

    /**
     * Receives channel updates; a null argument means the channel's messages were cleared or
     * dropped.
     */
    public interface DataCallback {
        void onDataArrive(MessageData data);
    }

    protected List<DataCallback> dataCallbacks = new ArrayList<>();
    protected MessageData lastData;
    protected String channelName;


    abstract public void fetchData();


    /**
     * Duplicates are ignored, so registering the same callback again never replays or
     * double-notifies. A new callback gets lastData synchronously when one is cached.
     */
    void addDataCallback(DataCallback dataCallback) {
        if (!dataCallbacks.contains(dataCallback)) {
            dataCallbacks.add(dataCallback);
            if(lastData != null) {
                dataCallback.onDataArrive(lastData);
            }
        }
    }


    void removeCallback(DataCallback dataCallback) {
        dataCallbacks.remove(dataCallback);
    }


    /**
     * 清空消息
     */
    public void clear(){
        // Empties the cached object instead of nulling it, so getCurrentData still returns a
        // MessageData, now with no messages and a zero count.
        if(lastData != null){
            lastData.messages = null;
            lastData.totalCount = 0;
        }
        // Null tells each callback to clear its view before the server request goes out, so the
        // screen empties without waiting for the network.
        for (DataCallback callback : dataCallbacks){
            callback.onDataArrive(null);
        }
        // Asks the server to reset the channel's mark; the response does not change local state.
        NetService netService = ServiceManager.get(NetService.class);
        final MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.app.mailbox.refreshMailMark";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;
        mtopApi.put("channelName",channelName);
        mtopApi.put("params",new HashMap<>());
        com.alibaba.wireless.net.NetRequest request = new com.alibaba.wireless.net.NetRequest(mtopApi, MessageResponse.class);
        netService.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult data) {
                //不需要处理
                if(data!=null && data.isSuccess()){
                    if(data.isApiSuccess()){

                    }
                }
            }

            @Override
            public void onProgress(String seqNo, int currentBytes, int totalBytes) {

            }
        });
    }

}
