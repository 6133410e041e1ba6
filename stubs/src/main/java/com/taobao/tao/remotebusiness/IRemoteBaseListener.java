// Stand-in for the mtop business SDK: request callbacks that also hear system errors (FAIL_SYS_*, network, session).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener extends IRemoteListener {
    void onSystemError(int requestType, MtopResponse response, Object requestContext);
}
