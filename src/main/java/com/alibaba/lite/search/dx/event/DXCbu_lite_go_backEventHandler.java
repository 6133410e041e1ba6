/*
 * Handles a DinamicX go-back event by posting a PopupDismiss event on the window event bus.
 * handleEvent ignores the event and its arguments and calls goBack. goBack finds an activity,
 * reads an int hash from that activity's launch intent, and posts the event with that hash and an
 * empty JSON object.
 */
package com.alibaba.lite.search.dx.event;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.search.result.view.SearchRenderContext;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.cyber.v2.component.CyberDXUserContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.application.common.ApmManager;

public class DXCbu_lite_go_backEventHandler extends DXAbsEventHandler {

    /**
     * Event identifier under which SearchConfig registers this handler.
     */
    public static final long DX_EVENT_CBU_LITE_GO_BACK = 1535896962236318588L;

    @Override
    public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(objects, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {

        goBack(dxRuntimeContext);
    }

    private void goBack(DXRuntimeContext dxRuntimeContext) {
        Activity activity = null;
        // Prefers the activity behind the search render context when the DX user context wraps
        // one. Otherwise it falls back to the top activity reported by ApmManager. If neither is
        // found, nothing is posted.
        if (dxRuntimeContext.getUserContext() instanceof CyberDXUserContext && ((CyberDXUserContext) dxRuntimeContext.getUserContext()).getContext() instanceof SearchRenderContext) {
            activity = (FragmentActivity) ((SearchRenderContext) ((CyberDXUserContext) dxRuntimeContext.getUserContext()).getContext()).getBaseContext();
        } else if (ApmManager.getTopActivity() != null) {
            activity = ApmManager.getTopActivity();
        }
        if (activity != null) {
            minSearchDialogEvent(getContentHashCode(activity), "PopupDismiss", new JSONObject());
        }
    }

    /**
     * Returns the minSearchContentHashCode extra. It returns 0 when the extra is absent or when
     * reading the intent throws, for example on a null intent.
     */
    private int getContentHashCode(Activity activity) {
        int contentHashCode = 0;
        try {
            Intent intent = activity.getIntent();
            contentHashCode = intent.getIntExtra("minSearchContentHashCode", 0);
        } catch (Exception e) {
        }
        return contentHashCode;
    }

    /**
     * The hash, name and data travel together in one WindowHashBridgeEvent, so the event carries
     * the hash taken from the launching intent.
     */
    private void minSearchDialogEvent(int contentHashcode, String name, JSONObject data) {
        WindowEventCenter.getInstance().getBus().post(WindowHashBridgeEvent.newEvent(contentHashcode, name, data));
    }
}
