/*
 * Handles a DinamicX event that tells the server a channel's messages were read, by sending the
 * same refreshMailMark mtop request that DataSource.clear sends. Unlike that method, it leaves
 * local cached data and views untouched. It sends with no listener, so the result is ignored.
 */
package com.alibaba.wireless.container.msgsync.event;

import android.text.TextUtils;

import com.alibaba.wireless.container.msgsync.model.MessageResponse;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetService;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;

/**
 * 消息红点 - 阅读后清除红点
 */

public class DXCbu_clear_reddotEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_CBU_CLEAR_REDDOT = -8390414729747289199L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {

        // The first argument is the channel name; a null value or an empty toString result stops
        // the handler before any request.
        final Object channel = args[0];

        if (channel == null || TextUtils.isEmpty(channel.toString())) {
            return;
        }

        final String channelName = args[0].toString();

        NetService netService = ServiceManager.get(NetService.class);
        final MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.1688.app.mailbox.refreshMailMark";
        mtopApi.VERSION = "1.0";
        mtopApi.NEED_SESSION = false;
        mtopApi.NEED_ECODE = false;
        mtopApi.put("channelName",channelName);
        mtopApi.put("params",new HashMap<>());
        com.alibaba.wireless.net.NetRequest request = new com.alibaba.wireless.net.NetRequest(mtopApi, MessageResponse.class);
        // Fire-and-forget: a null listener means there is no success or failure handling.
        netService.asynConnect(request, null);

    }

}
