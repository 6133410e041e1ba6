/*
 * Holds the query result for a submitted task: its status, the output resources as type and URL
 * pairs, and trace details, with QueryResponse wrapping it in the generic response type.
 */
package com.taobao.taopai.business.cloudcompositor.request.query;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 查询第三方任务状态
 *
 */

public class QueryResponseModel implements Serializable {
    public String status;
    public List<OutputResources> outputResources;
    public TraceInfo traceInfo;

    public static class OutputResources implements Serializable{
        public String type;
        public String url;
    }

    public static class TraceInfo implements Serializable {
        /**
         * JSONField maps the snake_case keys, such as algo_req_id, onto these camel-case fields
         * when fastjson parses the response.
         */
        @JSONField(name = "algo_req_id")
        public String algoRequestId;
        @JSONField(name = "algo_err_code")
        public String algoErrorCode;
        @JSONField(name = "algo_err_msg")
        public String algoErrorMsg;
        @JSONField(name = "created_time")
        public String createTime;
        @JSONField(name = "processing_time")
        public String processTime;
    }

    public static class QueryResponse extends Response<QueryResponseModel> {
    }
}
