package com.alibaba.wireless.dlog.sls;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** Asks the server for temporary log-service credentials (answered by {@link SLSInfoResponse}). */
public class SLSInfoRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lite.sls.getStsToken";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
}
