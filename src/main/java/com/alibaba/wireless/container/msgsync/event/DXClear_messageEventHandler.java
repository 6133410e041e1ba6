/*
 * Handles a DinamicX clear-message event for one tab. It blanks that tab's entry in the
 * component's data, then clears the matching message channel through MsgSyncManager, which also
 * resets the server mark. Channel names come from the component's extra info, either a single
 * msgSyncConfig value or a per-tab msgSyncConfigs map.
 */
package com.alibaba.wireless.container.msgsync.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.msgsync.MsgSyncManager;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.alibaba.wireless.util.Handler_;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXClear_messageEventHandler extends DXAbsEventHandler {


    public static final long DX_EVENT_CLEAR_MESSAGE = -3135327617957998760L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {

        // A DinamicContext user context is needed to reach the UI component; any other context
        // ends the event silently.
        if (dxRuntimeContext == null) {
            return;
        }
        Object object = dxRuntimeContext.getDxUserContext();
        if (!(object instanceof DinamicContext)) {
            return;
        }
        final DinamicContext dinamicContext = (DinamicContext) object;

        Object channelObj = args[0];

        if (channelObj == null || TextUtils.isEmpty(channelObj.toString())) {
            return;
        }

        final String channelKey = args[0].toString();

        // The component update and the clears run later through Handler_, not inside the event
        // call.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (dinamicContext != null) {
                    DinamicUIComponent uiComponent = (DinamicUIComponent) dinamicContext.getUiComponent();
                    if (uiComponent != null) {
                        try {
                            // 将tab维度的数据设为null
                            DinamicComponentData componentData = uiComponent.getData();
                            // The key is the tab key from the event argument, not a channel name.
                            // setData then pushes the changed data back to the component.
                            componentData.put(channelKey, null);
                            uiComponent.setData(componentData);

                            JSONObject jsonObject = uiComponent.mRocComponent.getComponentDO().getExtraInfo();

                            // 调用后端接口，清空服务端消息
                            //提供给一个tab调用
                            if (!TextUtils.isEmpty(jsonObject.getString("msgSyncConfig"))) {
                                // Checked before msgSyncConfigs, so a component with only the
                                // single key still gets cleared even if the map lookup below
                                // throws.
                                MsgSyncManager.getInstance().clear(jsonObject.getString("msgSyncConfig"));
                            }
                            //提供给多个tab调用
                            if(!TextUtils.isEmpty(jsonObject.getJSONObject("msgSyncConfigs").getString(channelKey))){
                                MsgSyncManager.getInstance().clear(jsonObject.getJSONObject("msgSyncConfigs").getString(channelKey));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }
}
