/*
 * A single shared parser that turns response JSON bytes into an object of the requested class with
 * fastjson. syncPaser hands the bytes to jsonToOutputDO, which returns null after logging when the
 * class is null, the data is empty or parsing fails.
 */
package com.alibaba.wireless.net.support.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.net.support.ResponseDataParser;

import mtopsdk.common.util.TBSdkLog;

public class ResponseDataParserSupport implements ResponseDataParser {
    private static final String TAG = "ResponseDataParserSupport";

    private static ResponseDataParserSupport instance = new ResponseDataParserSupport();


    private ResponseDataParserSupport() { }

    public static ResponseDataParserSupport instance() {
        return instance;
    }

    @Override
    public Object syncPaser(byte[] data, Class outputClass) {
        Object output = null;

        // 直接解析byte[]，不先转成String
        output = jsonToOutputDO(data, outputClass);

        return output;
    }

    /***
     * json转换成输出DO
     */
    private Object jsonToOutputDO(byte[] jsondata, Class<?> outClass) {
        Object output = null;

        // 如果返回数据为空,则直接返回null
        if (outClass != null && jsondata != null && jsondata.length != 0) {
            try {
                // Catching Throwable rather than Exception also turns errors such as a failed
                // class load into a logged null result.
                output = JSON.parseObject(jsondata, outClass);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "[jsonToOutputDO]invoke JSON.parseObject error ---Class=" + outClass.getName(), e);
            }
        } else {
            TBSdkLog.e(TAG, "[jsonToOutputDO]outClass is null or jsondata is blank");
        }
        return output;
    }

}
