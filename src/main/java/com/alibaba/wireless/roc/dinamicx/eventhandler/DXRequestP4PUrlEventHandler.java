package com.alibaba.wireless.roc.dinamicx.eventhandler;

import android.text.TextUtils;

import com.alibaba.wireless.roc.track.ClickHelper;
import com.alibaba.wireless.roc.track.P4PHttpUtil;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Template event "requestP4PUrl" (key 7097713891614258461): reports an ad (P4P) click. A non-empty
 * args[0] is the click url itself, with args[1] as the offer id when given; otherwise the widget
 * data's trackInfo.eurl is reported.
 */
public class DXRequestP4PUrlEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_REQUESTP4PURL = 7097713891614258461L;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        if (args != null && args.length > 0 && args[0] instanceof String && !TextUtils.isEmpty((String) args[0])) {
            String url = (String) args[0];
            if (args.length > 1 && args[1] != null && !TextUtils.isEmpty(String.valueOf(args[1]))) {
                P4PHttpUtil.connectP4PUrl(String.valueOf(args[1]), url);
            } else {
                P4PHttpUtil.connectP4PUrl(url);
            }
            return;
        }
        if (runtimeContext != null && runtimeContext.getData() != null) {
            ClickHelper.p4pClick(runtimeContext.getData());
        }
    }
}
