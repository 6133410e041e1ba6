/*
 * After a response, shows a forced-logout dialog through the IWW service on the first attempt of
 * an MtopBusiness request. The dialog appears when the response reports an invalid session and the
 * request is flagged by isNeedEcode. Every path returns "CONTINUE".
 */
package com.alibaba.wireless.net.filter;

import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.framework.filter.IAfterFilter;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

public class AlibabaSellerCheckSessionFilter implements IAfterFilter {
    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String doAfter(MtopContext mtopContext) {
        MtopBuilder mtopBuilder = mtopContext.mtopBuilder;
        // The retry count and userInfo exist only on MtopBusiness, so other builders pass through
        // untouched.
        if (!(mtopBuilder instanceof MtopBusiness)) {
            return "CONTINUE";
        }
        MtopBusiness mtopBusiness = (MtopBusiness) mtopBuilder;
        MtopRequest mtopRequest = mtopContext.mtopRequest;

        // 会话失效且首次请求时弹出强制下线对话框
        if (mtopContext.mtopResponse.isSessionInvalid() && mtopRequest.isNeedEcode()) {
            // A retry count of 0 means only the first attempt shows the dialog, not its retries.
            if (mtopBusiness.getRetryTime() == 0) {
                String userInfo = mtopBusiness.mtopProp.userInfo;
                IWW iww = (IWW) ApplicationBundleContext.getInstance().getService(IWW.class);
                iww.showForceOutDialog(userInfo);
            }
        }

        return "CONTINUE";
    }

    private static final String TAG = "mtopsdk.AlibabaPrefetchDuplexFilter";
}
