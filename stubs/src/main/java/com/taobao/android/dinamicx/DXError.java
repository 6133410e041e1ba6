// Stand-in for the DinamicX SDK: collects the errors of one engine call.
package com.taobao.android.dinamicx;

import java.util.ArrayList;
import java.util.List;

public class DXError {
    public String biz;
    public List<DXErrorInfo> dxErrorInfoList = new ArrayList<>();

    public DXError(String biz) {
        this.biz = biz;
    }

    public void add(String featureType, String serviceId, int code, String reason) {
        dxErrorInfoList.add(new DXErrorInfo(featureType, serviceId, code, reason));
    }

    @Override
    public String toString() {
        return "DXError{biz=" + biz + ", errors=" + dxErrorInfoList + "}";
    }

    public static class DXErrorInfo {
        public String featureType;
        public String serviceId;
        public int code;
        public String reason;

        public DXErrorInfo(String featureType, String serviceId, int code) {
            this(featureType, serviceId, code, null);
        }

        public DXErrorInfo(String featureType, String serviceId, int code, String reason) {
            this.featureType = featureType;
            this.serviceId = serviceId;
            this.code = code;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return featureType + "/" + serviceId + "/" + code + (reason != null ? ":" + reason : "");
        }
    }
}
