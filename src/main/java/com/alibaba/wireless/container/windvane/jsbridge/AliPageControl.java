/*
 * Serves two page-stack actions from the page rollback router. It then always hands the call to
 * the base plugin and returns that plugin's answer.
 */
package com.alibaba.wireless.container.windvane.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.rollback.PageRollBackRouter;
import com.alibaba.wireless.windvane.jsapi.BaseAliWvApiPlugin;

/**
 * 页面导航控制
 *
 */
public class AliPageControl extends BaseAliWvApiPlugin {

    private static final String GET_PAGE_STACK = "getPageStack";
    private static final String NAVN_TO_AIM_PAGE = "navnToAimPage";

    @Override
    public boolean execute(String name, String params, WVCallBackContext wvCallBackContext) {
        if (GET_PAGE_STACK.equals(name)) {
            wvCallBackContext.success(PageRollBackRouter.getInstance().getPagesStack());
        } else if (NAVN_TO_AIM_PAGE.equals(name) && params != null && params.trim().length() > 0) {
            if (PageRollBackRouter.getInstance().navnTo(params)) {
                // The navigation outcome is sent as the string "true" or "false".
                wvCallBackContext.success("true");
            } else {
                wvCallBackContext.error("false");
            }
        }
        return super.execute(name, params, wvCallBackContext);
    }
}
