/*
 * Channel source that pulls messages from the server through an mtop request and pushes each
 * successful result to the callbacks. A fetch runs at construction if the user is already logged
 * in, after each login, and whenever a registered behavior trigger fires. Logout sends null to
 * every callback and drops the cached data.
 */
package com.alibaba.wireless.container.msgsync;

import com.alibaba.wireless.behavior.listener.TriggerCallback;
import com.alibaba.wireless.container.msgsync.model.MessageResponse;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.rehoboam.runtime.BehaviorItem;
import com.alibaba.wireless.rhbinterface.behavior.BehaviorManager;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.LoginListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopDataSource extends DataSource {

    private List<BehaviorItem> behaviorItemList;



    public MtopDataSource(String channelName) {
        this.channelName = channelName;
        // When logged in, this starts a request before the source is registered with
        // MsgSyncManager. Callbacks added later still get the result through the lastData replay
        // in addDataCallback.
        addLoginListener();
    }


    /**
     * Every behavior item registers the same triggerCallback under its scene, trigger and action
     * names. triggerCallback is already set here because field initializers run before the
     * constructor body.
     */
    public MtopDataSource(String channel, List<BehaviorItem> behaviorItems){
        channelName = channel;
        addLoginListener();
        if(behaviorItems != null) {
            this.behaviorItemList = behaviorItems;
            for (BehaviorItem item : behaviorItemList) {
                BehaviorManager.getInstance().registerTrigger(item.getSceneName(), item.getTriggerName(), item.getActionName(), triggerCallback);
            }
        }
    }


    @Override
    public void fetchData() {
        NetService netService = ServiceManager.get(NetService.class);
        final MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.app.mailbox.pullMessage";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;
        mtopApi.put("channelName",channelName);
        mtopApi.put("params",new HashMap<>());
        com.alibaba.wireless.net.NetRequest request = new com.alibaba.wireless.net.NetRequest(mtopApi, MessageResponse.class);
        netService.asynConnect(request, new NetDataListener() {
            @Override
            public void onDataArrive(NetResult data) {
                // Only a transport success, an API success and a non-null payload update state;
                // any other result leaves lastData and the views as they were.
                if(data!=null && data.isSuccess()){
                    if(data.isApiSuccess()){
                        MessageResponse response = (MessageResponse) data.getData();
                        if(response != null){
                            if(response.getData() != null){
                                // Callbacks run before lastData is replaced, so a getCurrentData
                                // call made inside a callback still sees the previous payload.
                                for (DataCallback dataCallback : dataCallbacks){
                                    dataCallback.onDataArrive(response.getData());
                                }
                                lastData = response.getData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgress(String seqNo, int currentBytes, int totalBytes) {

            }
        });
    }


    private void addLoginListener(){
        AliMemberService memberService = ServiceManager.get(AliMemberService.class);
        // The listener below covers later logins; this check covers a session that already exists.
        if ((memberService.isLogin())) {
            fetchData();
        }
        memberService.addLoginListener(new LoginListener() {
            @Override
            public void success() {
                //登录完成调用
                fetchData();

            }

            @Override
            public void weedout() {
                //退出登录调用
                for (DataCallback dataCallback : dataCallbacks){
                    // Null makes each ViewModel run clear(). lastData is nulled too, so late
                    // registrants get no data from the previous session.
                    dataCallback.onDataArrive(null);
                }
                lastData = null;
            }

            @Override
            public void failured() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public boolean isOnlyCallback() {
                return false;
            }
        });
    }

    /**
     * Any trigger refetches the whole channel; the scene, trigger name and map are ignored.
     */
    private TriggerCallback triggerCallback = new TriggerCallback() {
        @Override
        public void trigger(String scene, String trigger, Map<String, Object> map) {
            fetchData();
        }
    };

}
