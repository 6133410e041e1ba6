/*
 * Holds the task id returned when a task is submitted, with SubmitResponse wrapping it in the
 * generic response type.
 */
package com.taobao.taopai.business.cloudcompositor.request.submit;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

/**
 * 提交第三方任务
 *
 */
public class SubmitResponseModel implements Serializable {
    public String taskId;

    public static class SubmitResponse extends Response<SubmitResponseModel> {
    }
}
