/*
 * Request parameters for querying a submitted task by its taskId; getAPI returns the fixed API
 * name for this query.
 */
package com.taobao.taopai.business.cloudcompositor.request.query;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

import java.io.Serializable;

public class QueryRequestParams extends MaterialBaseRequestParams implements Serializable {
    public String taskId;

    @Override
    public String getAPI() {
        //api 名称
        return "mtop.taobao.mutimedia.biz.gamepay.query";
    }

}
