/*
 * Reports a user action when a DinamicX event fires. handleEvent takes the event type and an
 * optional extra string from the event arguments, the page's render URL as the page name, and the
 * bound component's data as the payload. It then passes all of these to
 * UserActionReportHelper.report. prepareBindEventWithArgs only defers to the base class.
 */
package com.alibaba.wireless.cybertron.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.rhbinterface.report.EventType;
import com.alibaba.wireless.rhbinterface.report.UserActionReportHelper;
import com.alibaba.wireless.roc.component.DinamicUIComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.data.DinamicComponentData;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXRHBTrackEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_RHBTRACK = -3294795370791166247L;
    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Nothing is reported without arguments or a runtime context, because args[0] must name
        // the event type.
        if (args != null && args.length > 0 && dxRuntimeContext != null) {
            try {
                // Only a PageContext supplies the page name; any other context is skipped without
                // a report.
                if (dxRuntimeContext.getContext() instanceof PageContext) {
                    String pageName = ((PageContext)dxRuntimeContext.getContext()).getRenderUrl();
                    // 这里默认就是一行数据，拿出data里面的内容
                    JSONObject trackData = new JSONObject();
                    if (dxRuntimeContext.getDxUserContext() instanceof DinamicContext) {
                        DinamicContext dinamicContext = (DinamicContext)dxRuntimeContext.getDxUserContext();
                        if (dinamicContext.getUiComponent() instanceof DinamicUIComponent) {
                            DinamicComponentData componentData = (DinamicComponentData) dinamicContext.getUiComponent().getData();
                            // 默认获取data里面的KV
                            if (componentData != null) {
                                // When the component data wraps its fields under a "data" key,
                                // only that inner object is copied; otherwise the whole component
                                // data map is copied. A missing component or null data still
                                // reports, with an empty payload.
                                if (componentData.containsKey("data")) {
                                    trackData.putAll(componentData.getJSONObject("data"));
                                } else {
                                    trackData.putAll(componentData);
                                }
                            }
                        }
                    }
                    // args[0] must match an EventType constant name exactly, or valueOf throws
                    // into the catch below. A non-String argument throws ClassCastException into
                    // the same catch. A non-empty args[1] selects the overload that also sends
                    // that extra string.
                    if (args.length > 1 && ! TextUtils.isEmpty((String) args[1])) {
                        UserActionReportHelper.report(pageName, EventType.valueOf((String) args[0]), (String) args[1], trackData);
                    } else {
                        UserActionReportHelper.report(pageName, EventType.valueOf((String) args[0]), trackData);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so a bad argument never escapes the event handler.
                e.printStackTrace();
            }
        }
    }
}
