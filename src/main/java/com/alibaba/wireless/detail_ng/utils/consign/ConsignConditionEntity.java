package com.alibaba.wireless.detail_ng.utils.consign;

/**
 * Whether the buyer may consign the offer: isSuccess is the text "true" or "false"; on refusal
 * resultMsg explains and resultObject.remark may hold a URL to open (e.g. to finish a shop setup).
 */
public class ConsignConditionEntity {
    private String isSuccess;
    private String resultMsg;
    private ResultObject resultObject;

    public String getIsSuccess() { return isSuccess; }
    public void setIsSuccess(String isSuccess) { this.isSuccess = isSuccess; }
    public String getResultMsg() { return resultMsg; }
    public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
    public ResultObject getResultObject() { return resultObject; }
    public void setResultObject(ResultObject resultObject) { this.resultObject = resultObject; }

    public static class ResultObject {
        private String remark;

        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
    }
}
