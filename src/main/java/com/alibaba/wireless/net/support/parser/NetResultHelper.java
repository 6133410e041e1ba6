/*
 * Turns raw mtop response bytes into a NetResult and classifies that result's error code through
 * ErrorConstant predicates, treating a null result as matching no category.
 */
package com.alibaba.wireless.net.support.parser;

import com.alibaba.wireless.net.NetResult;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ErrorConstant;

public class NetResultHelper {

    /**
     * Parsing goes through a temporary MtopResponse. parseJsonByte fills in the ret code and
     * message from the JSON body, and these are copied to errCode and errDescription together with
     * the bytes and the response code.
     */
    public static NetResult parse(byte[] bytedata) {
        MtopResponse response = new MtopResponse();
        response.setBytedata(bytedata);
        response.parseJsonByte();

        NetResult netResult = new NetResult();
        netResult.setBytedata(response.getBytedata());

        netResult.setErrCode(response.getRetCode());
        netResult.setErrDescription(response.getRetMsg());
        netResult.setResponseCode(response.getResponseCode());

        return netResult;
    }

    /**
     * 判断网络是否发生系统错误
     */
    public static boolean isSystemError(NetResult result) {
        // Like every check below, a null result gives false instead of throwing. Otherwise only
        // errCode decides the answer; description and response code are ignored.
        if (result == null) {
            return false;
        }

        // Delegates to the ErrorConstant method of the same name, so the meaning of each error
        // category is defined there.
        return ErrorConstant.isSystemError(result.getErrCode());
    }

    /**
     * 判断网络是否异常
     */
    public static boolean isNetworkError(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.isNetworkError(result.getErrCode());
    }

    /**
     * 判断session是否无效
     */
    public static boolean isSessionInvalid(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.isSessionInvalid(result.getErrCode());
    }

    /**
     * 请求签名是否非法
     */
    public static boolean isIllegelSign(NetResult result) {

        if (result == null) {
            return false;
        }

        return ErrorConstant.isIllegelSign(result.getErrCode());
    }

    /**
     * 是否为41X类错误
     */
    public static boolean is41XResult(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.is41XResult(result.getErrCode());
    }

    /**
     * api接口是否被锁定
     */
    public static boolean isApiLockedResult(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.isApiLockedResult(result.getErrCode());
    }

    /**
     * mtopsdk 自定义错误
     */
    public static boolean isMtopSdkError(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.isMtopSdkError(result.getErrCode());
    }

    /**
     * 请求是否过期
     */
    public static boolean isExpiredRequest(NetResult result) {
        if (result == null) {
            return false;
        }

        return ErrorConstant.isExpiredRequest(result.getErrCode());
    }

}
