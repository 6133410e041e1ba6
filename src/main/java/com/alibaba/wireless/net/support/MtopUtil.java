package com.alibaba.wireless.net.support;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * Turns a NetRequest's request object into the gateway SDK's MtopRequest. The request object names
 * its API by API_NAME / VERSION / NEED_ECODE / NEED_SESSION (fields, or keys when it is a Map); its
 * other fields (entries) are the API's parameters.
 */
public class MtopUtil {

    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";

    private MtopUtil() {
    }

    /**
     * The MtopRequest for a request object. Non-empty apiExtraParams are added to the parameters
     * (replacing a parameter of the same name) and the request's data text is rebuilt from them.
     */
    public static MtopRequest convertToMtopRequest(Object requestDO, Map<String, String> apiExtraParams) {
        MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(requestDO);
        if (requestDO instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) requestDO;
            if (mtopRequest.getApiName() == null && map.get(API_NAME) != null) {
                mtopRequest.setApiName(String.valueOf(map.get(API_NAME)));
            }
            if (mtopRequest.getVersion() == null && map.get(VERSION) != null) {
                mtopRequest.setVersion(String.valueOf(map.get(VERSION)));
            }
            if (map.get(NEED_ECODE) != null) {
                mtopRequest.setNeedEcode(Boolean.parseBoolean(String.valueOf(map.get(NEED_ECODE))));
            }
            if (map.get(NEED_SESSION) != null) {
                mtopRequest.setNeedSession(Boolean.parseBoolean(String.valueOf(map.get(NEED_SESSION))));
            }
        }
        if (apiExtraParams != null && !apiExtraParams.isEmpty()) {
            Map<String, String> params = mtopRequest.getDataParams();
            if (params == null) {
                params = new java.util.LinkedHashMap<>();
            }
            for (Map.Entry<String, String> e : apiExtraParams.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey(), e.getValue());
                }
            }
            mtopRequest.setDataParams(params);
            mtopRequest.setData(ReflectUtil.convertMapToDataStr(params));
        }
        return mtopRequest;
    }

    /** The API parameters a request object carries (without the API description); null for null. */
    public static Map<String, String> parseDataParams(Object requestDO) {
        if (requestDO == null) {
            return null;
        }
        return ReflectUtil.convertToMap(requestDO);
    }
}
