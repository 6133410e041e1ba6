/*
 * Reports search-page failures as custom tracking events through DataTrack. Each function passes
 * the caller's parameter map unchanged, an empty first argument, and a fixed event name that
 * matches the function's own name.
 */
package com.alibaba.lite.search.log

import com.alibaba.wireless.ut.DataTrack

/**
 * 数据上报日志类
 */
object QLogger {

    fun headerDataInvalid(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","headerDataInvalid",params);
    }

    fun protocolListError(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","protocolListError",params);
    }

    fun loadMoreDataInvalid(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","loadMoreDataInvalid",params);
    }

    fun pageDataInvalid(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","pageDataInvalid",params);
    }

    fun tabSelectedError(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","tabSelectedError",params);
    }

    fun childComponentRenderDataInvalid(params : Map<String, String?>){
        DataTrack.getInstance().customEvent("","childComponentRenderDataInvalid",params);
    }

}
