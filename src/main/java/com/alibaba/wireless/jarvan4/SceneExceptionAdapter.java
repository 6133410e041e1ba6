/*
 * Wraps a caller-supplied detail, argument map and first argument into a BizErrorModule with a
 * fixed business type, id and CONTENT aggregation, then sends it for the given context. The detail
 * doubles as the exception code, so reports group by it.
 */
package com.alibaba.wireless.jarvan4;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.Map;

public class SceneExceptionAdapter {
    private static final String KEY_1688_OD_ERROR = "WEEX2_JS_ERROR";

    public void sendError(Context context, String detail, Map<String, Object> exceptionArgs, String exceptionArg1) {
        try {
            BizErrorModule module = new BizErrorModule();
            //必须赋值
            module.thread = Thread.currentThread();
            //异常提示类型，内容、网络、API
            module.aggregationType = AggregationType.CONTENT;
            //业务类型
            module.businessType = KEY_1688_OD_ERROR;
            //异常id
            module.exceptionId = "10018";
            //内容异常detail
            module.exceptionDetail = detail;
            module.exceptionCode = detail;

            module.exceptionArg1 = exceptionArg1;
            // This writes into the caller's own map, so the caller sees the added entry. A null
            // map throws here and is caught below, and then nothing is sent.
            exceptionArgs.put("groupKey", "OD_ERROR");
            module.exceptionArgs = exceptionArgs;

            BizErrorReporter.getInstance()
                    .send(context, module);
        } catch (Exception e) {
            // Exceptions from building or sending are printed and logged, not rethrown.
            e.printStackTrace();
            Log.e("reportError", "reportError: " + e.getMessage());
        }
    }
}
