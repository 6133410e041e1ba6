/*
 * Opens the SKU selection panel from a DinamicX event, using the detail context of the hosting
 * activity. The arguments are ignored, and the panel opens with a fixed "custom" source and an
 * empty third value.
 */
package com.alibaba.wireless.detail_ng.event.dxevent;

import android.app.Activity;

import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.detail_ng.utils.sku.SkuUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXOd_open_sku_eventEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_OD_OPEN_SKU_EVENT = -6028887072921989336L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // Without a root view there is no context from which to find the activity, so the event
        // does nothing.
        if (runtimeContext.getRootView() == null) {
            return;
        }
        Activity activity = ODUtils.INSTANCE.getActivity(runtimeContext.getRootView().getContext());
        // Only activities that expose a detail context can open the panel; any other activity
        // ignores the event.
        if (activity instanceof DetailContextProvider) {
            SkuUtil.INSTANCE.openSku(
                    ((DetailContextProvider) activity).getDetailContext(),
                    "custom",
                    ""
            );
        }
    }

}
