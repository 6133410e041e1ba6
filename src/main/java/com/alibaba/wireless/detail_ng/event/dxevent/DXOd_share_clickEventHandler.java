/*
 * Opens the share screen from a DinamicX event. When the first argument is a JSONObject, ODUtils
 * turns it into a share model, which is passed as an extra to the share activity inside this app's
 * package.
 */
package com.alibaba.wireless.detail_ng.event.dxevent;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.share.model.ShareModel;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXOd_share_clickEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_OD_SHARE_CLICK = 470068287850265528L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        super.prepareBindEventWithArgs(args, dxRuntimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext dxRuntimeContext) {
        // Missing or empty arguments leave the event unhandled, and so does a first argument that
        // is not a JSONObject.
        if (args == null || args.length == 0) {
            return;
        }
        View view = dxRuntimeContext.getRootView();
        Object uploadDo = args[0];
        if (uploadDo instanceof JSONObject) {
            if (view == null) {
                return;
            }
            ShareModel shareModel = ODUtils.INSTANCE.genShareModelFromOther((JSONObject) uploadDo);
            // A null model from genShareModelFromOther stops the share before any intent is built.
            if (shareModel == null) {
                return;
            }
            Intent intent = new Intent("com.alibaba.android.share.ShareActivity");
            intent.setPackage(AppUtil.getPackageName());
            intent.putExtra("shareModel", shareModel);
            // The activity is started through the root view's context, which the null check above
            // guarantees exists.
            view.getContext().startActivity(intent);
        }
    }

}
