package com.alibaba.wireless.detail_ng.utils.consign;

/**
 * Result of adding an offer to the consign list: resultCode "0" is success, "1"/"2" come with
 * errorMsg.
 */
public class AddConsignListEntity {
    private String resultCode;
    private String errorMsg;

    public String getResultCode() { return resultCode; }
    public void setResultCode(String resultCode) { this.resultCode = resultCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
}
