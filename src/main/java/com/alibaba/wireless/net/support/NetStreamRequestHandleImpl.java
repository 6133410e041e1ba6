/*
 * Wraps a stream-mode MtopBusiness, and both methods tolerate a null business. Cancelling also
 * clears the business listener, so the service's stream callbacks are detached.
 */
package com.alibaba.wireless.net.support;

import com.alibaba.wireless.net.stream.NetStreamRequestHandle;
import com.taobao.tao.remotebusiness.MtopBusiness;

public class NetStreamRequestHandleImpl implements NetStreamRequestHandle {

    private final MtopBusiness mtopStreamBusiness;

    public NetStreamRequestHandleImpl(MtopBusiness mtopBusiness) {
        mtopStreamBusiness = mtopBusiness;
    }

    @Override
    public String getRequestId() {
        return mtopStreamBusiness != null ? mtopStreamBusiness.requestId : null;
    }

    @Override
    public void cancelRequest() {
        if (mtopStreamBusiness != null) {
            mtopStreamBusiness.cancelRequest();
            mtopStreamBusiness.listener = null;
        }
    }
}
