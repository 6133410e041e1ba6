package com.alibaba.wireless.net;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one gateway request: the HTTP response code, the gateway's result code
 * ({@link #errCode}, "SUCCESS" when the API call succeeded) and description, the raw body and
 * headers, and the body parsed into the request's output class ({@link #data}).
 */
public class NetResult {

    /** The gateway's result code of a successful API call. */
    public static final String API_SUCCESS = "SUCCESS";

    public Object data;
    public byte[] bytedata;
    public int responseCode;
    public Map<String, List<String>> headerFields;
    /** The gateway SDK's statistics of the call, kept as the SDK gives it. */
    public Object mtopStat;
    public String errCode;
    public String errDescription;
    /** The request's timeout in milliseconds, when the sender recorded it (0 otherwise). */
    public long timeoutTime;

    /**
     * The request went through at the transport level (HTTP 200); whether the API call itself
     * succeeded is {@link #isApiSuccess()}.
     */
    public boolean isSuccess() {
        return responseCode == 200;
    }

    /** The gateway reported the API call as successful. */
    public boolean isApiSuccess() {
        return API_SUCCESS.equals(errCode);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public Object getMtopStat() {
        return mtopStat;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    /** One line for logs: HTTP response code, the gateway's result code and its message. */
    public String getDescription() {
        return "responseCode=" + responseCode + ", retCode=" + errCode + ", retMsg=" + errDescription;
    }

    public long getTimeoutTime() {
        return timeoutTime;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    @Override
    public String toString() {
        return "NetResult{responseCode=" + responseCode + ", errCode=" + errCode
                + ", errDescription=" + errDescription + ", data=" + data + "}";
    }
}
